/*
 * Acts as a pass-through screen. It refreshes AppSettings from the service, then opens
 * BearDialerActivity with the show action and DisplayType 2, and finishes itself so it never stays
 * on screen.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privoro.beardialer.c.AppSettings;

public class BearDialerDialerActivity extends Activity{
	
	private void showMainActivity(){
		try{
       		Intent intent = new Intent();
       		intent.setAction("com.privoro.beardialer.broadcast.action.show");
       		intent.setClass(BearDialerDialerActivity.this, BearDialerActivity.class);
       		intent.putExtra("DisplayType", 2);
       		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	startActivity(intent);
	    	
	    	// Finishing right after startActivity keeps this screen out of the back stack.
	    	this.finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
    @Override
    public void onCreate(Bundle savedInstanceState){
    	try{
			super.onCreate(savedInstanceState);	
			AppSettings.updateWithService(this);
			
			
			showMainActivity();
			
	    }catch(Exception e){
    		e.printStackTrace();
    	}
	}
    
    /** Handle reopening */
    @Override
    public void onNewIntent(Intent intent){
    	try{
	        super.onNewIntent(intent);
	        
	        // A reopened instance forwards to the main activity again but does not refresh
	        // AppSettings first.
	        showMainActivity();
	        
    	}catch(Exception e){
			e.printStackTrace();
		}
    }
	
}
