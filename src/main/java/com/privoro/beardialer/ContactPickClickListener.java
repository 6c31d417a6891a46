/*
 * Dialog button listener that hands off from the send-SMS activity to the system picker.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

//关闭对话框，并打开系统的电话号码选择界面
class ContactPickClickListener implements View.OnClickListener{
	final BearDialerSendSmsActivity activity;
	private final AlertDialog dialog;
	
	ContactPickClickListener(BearDialerSendSmsActivity activity, 
			AlertDialog dialog){
		this.activity = activity;
    	this.dialog = dialog;
	}
	
	public void onClick(View v) {
		try{
			dialog.dismiss();
			
			// Setting the phone content type limits the picker to phone numbers rather than whole
			// contacts.
			Intent intent = new Intent(Intent.ACTION_PICK, 
	                ContactsContract.Contacts.CONTENT_URI).setType(
			                ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			// The picked entry returns to the activity's result callback with request code 1.
			activity.startActivityForResult(intent, 1);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
