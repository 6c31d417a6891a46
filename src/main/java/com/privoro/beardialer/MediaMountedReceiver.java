/*
 * Broadcast receiver that rebuilds the call log when external storage is mounted. It clears
 * callLogManager, records the receiving thread's id as CallDiaryStore.loaderThreadId, and runs
 * both loadCallLog calls in place.
 */
package com.privoro.beardialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;

/*
        包含关系：
        service -> MediaMountedReceiver
        SD卡挂载了，刷新一下
 */

//监听广播: android.intent.action.MEDIA_MOUNTED(SD卡挂载了)
class MediaMountedReceiver extends BroadcastReceiver{
    
	final BearDialerService service;
	
	MediaMountedReceiver(BearDialerService service){
		this.service = service;
	}
	
	
	public void onReceive(Context context, Intent intent) {
		try{
			//清理后重新加载通话日志
			String action = intent.getAction();
	    	//SD卡挂载了，刷新一下
	    	if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
	    		//服务是否可以使用
	    		if(service.callLogManager != null){
	    			service.callLogManager.clear();
	    			// The loads run on the thread that delivers the broadcast, so onReceive
	    			// returns only after both finish.
	    			long threadId = Thread.currentThread().getId();
		       		CallDiaryStore.loaderThreadId = threadId;
	    			//加载通话日志
		       		service.callLogManager.loadCallLog(false, threadId, AppSettings.identifyIpPrefix);
	    			// After the clear, this second load passes true as its second argument, where
	    			// the other reload paths pass false.
	    			service.callLogManager.loadCallLog(AppSettings.integrateIntoCallLog, 
	    					true, threadId, AppSettings.identifyIpPrefix);
	    		}
	    	}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
