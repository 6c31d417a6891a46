/*
 * Handler bound to the service; its switch on msg.what matches no codes, so each message has no
 * effect.
 */
package com.privoro.beardialer;

import android.os.Handler;
import android.os.Message;

class ServiceHandler
    extends Handler
{
	
	final BearDialerService service;
	
	ServiceHandler(BearDialerService service){
		super();
		this.service = service;
	}
	
	public void handleMessage(Message msg) {
		try{
			switch(msg.what){
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
