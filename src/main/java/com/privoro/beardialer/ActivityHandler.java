/*
 * Message handler for the send-SMS activity. The activity is read from a weak reference once, at
 * construction, and kept in a field. handleMessage matches no message codes, so every message has
 * no effect.
 */
package com.privoro.beardialer;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ActivityHandler extends Handler{
	private final WeakReference activityRef;
	private BearDialerSendSmsActivity activity;
	
	public ActivityHandler(BearDialerSendSmsActivity activity){
		super();
		
		activityRef = new WeakReference(activity);
        this.activity = (BearDialerSendSmsActivity)activityRef.get();
	}
	
	public void handleMessage(Message msg) {
		try{
			if (activity != null) {
	           switch (msg.what) {
	             
	           }
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}
     }

}
