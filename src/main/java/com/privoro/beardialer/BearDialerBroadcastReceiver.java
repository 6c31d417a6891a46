/*
 * Reacts to incoming SMS, outgoing-call and phone-state broadcasts. Each broadcast first makes
 * sure BearDialerService is running, and then its action picks the branch. While
 * BearDialerService.loading is true, call events are relayed as package-scoped broadcasts that
 * carry the number in the "Address" extra. Otherwise the number and call state are written to the
 * service's static lastNumber and lastCallState fields. Any exception, including the one a null
 * action raises, is caught and printed.
 */
package com.privoro.beardialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.util.Logger;
import com.privoro.beardialer.util.SmsHandler;

public class BearDialerBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			
			String action = intent.getAction();
			Logger.log("BearDialerBroadcastReceiver", "### action = " + action);
			
			// This runs for every action, before the dispatch, so the service is started even when
			// the action matches no branch below.
			if (!ServiceUtils.isServiceRunning(context, "com.privoro.beardialer.BearDialerService")){	
				Intent serviceIntent = new Intent(context, BearDialerService.class);
				context.startService(serviceIntent);
			}
			if(action.equals("android.provider.Telephony.SMS_RECEIVED")){
				
				SmsHandler.onSmsReceived(context);
		        
			}else if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL)){
				
				String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				if (BearDialerService.loading){
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.privoro.beardialer.broadcast.action.call_outgoing");
					broadcastIntent.setPackage(context.getPackageName());
					broadcastIntent.putExtra("Address", outgoingNumber);
					context.sendBroadcast(broadcastIntent);
				}else{
					// Without the relay, an outgoing call is recorded as off-hook directly,
					// without asking TelephonyManager for the state.
					BearDialerService.lastNumber = outgoingNumber;
		            BearDialerService.lastCallState = TelephonyManager.CALL_STATE_OFFHOOK;
				}
			}else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)){

				TelephonyManager telephonyService = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				String address = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				if (BearDialerService.loading){
					Intent broadcastIntent = new Intent();
					// The relayed action comes from the state TelephonyManager reports at this
					// moment, not from any state extra in the broadcast.
					switch(telephonyService.getCallState()){
						case TelephonyManager.CALL_STATE_IDLE:
							broadcastIntent.setAction("com.privoro.beardialer.broadcast.action.call_idle");
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:
							broadcastIntent.setAction("com.privoro.beardialer.broadcast.action.call_offhook");
							break;
						case TelephonyManager.CALL_STATE_RINGING:
							broadcastIntent.setAction("com.privoro.beardialer.broadcast.action.call_ringing");
							break;
						default:
							break;
					}
					broadcastIntent.setPackage(context.getPackageName());
					broadcastIntent.putExtra("Address", address);
					context.sendBroadcast(broadcastIntent);
				}else{
					// Only the ringing state is stored, so idle and off-hook leave lastCallState
					// as it was. lastNumber is overwritten every time, even with null.
					if (telephonyService.getCallState() == TelephonyManager.CALL_STATE_RINGING){
						BearDialerService.lastCallState = TelephonyManager.CALL_STATE_RINGING;
					}
					BearDialerService.lastNumber = address;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
