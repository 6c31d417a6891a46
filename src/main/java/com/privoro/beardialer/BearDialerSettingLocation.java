/*
 * Shows and edits four caller-location display settings held in static AppSettings fields, and
 * keeps a binding to the service while open. onCreate records theme, language and the IP-prefix
 * flag, applies the theme, starts and binds the service, attaches shared listeners to the rows,
 * registers a broadcast receiver and paints icons through refreshIcons. Turning location display,
 * list display or IP-prefix identification on opens a confirmation dialog whose Yes listener
 * completes the change; turning them off, and any change to centering, takes effect at once.
 * onPause starts a background sync when the IP-prefix flag differs from its recorded value.
 * onResume replaces the instance if the theme or language changed.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;

public class BearDialerSettingLocation extends Activity {
	/**
	 * These are static, so every instance shares them, and each onCreate overwrites them with
	 * current values.
	 */
	private static int savedLanguage = 0;
	private static int savedThemeId = 0;
	/**
	 * The IP-prefix value recorded at creation; onPause compares it with AppSettings to decide
	 * whether to sync.
	 */
	private static boolean savedIdentifyIpPrefix = false;
	
	/**
	 * Theme-resolved on and off backgrounds, package-private like the three icon fields, so other
	 * classes in this package can reach them.
	 */
	int onBackgroundRes;
	int offBackgroundRes;
	
	private RelativeLayout showCallLocationLayout;
	ImageView showCallLocationIcon;

	private RelativeLayout centerHorizontalLayout;
	private ImageView centerHorizontalIcon;
	
	private RelativeLayout displayLocationOnListLayout;
	ImageView displayLocationOnListIcon;
	
	private RelativeLayout identifyIpPrefixLayout;
	ImageView identifyIpPrefixIcon;
	
	/**
	 * Starts null; onPause runs the sync only once it is non-null.
	 */
	BearDialerServiceBinder serviceProxy = null;
	
	private ArrayList pendingEntries = new ArrayList();
	private ArrayList pendingHistory = new ArrayList();

	private final ArrayList locationEntries = new ArrayList();
	private final ArrayList locationHistory = new ArrayList(); 
	private final ArrayList locationCache = new ArrayList();
	
	/**
	 * The click listener is constructed with this activity and shared by all four rows; the
	 * long-click listener is shared the same way.
	 */
	View.OnClickListener clickListener = new LocationClickListener(this);
	
	View.OnLongClickListener longClickListener = new SettingLongClickListener(this);
	
	private BroadcastReceiver settingsReceiver = new SettingUpdateReceiver(this);
	
	/**
	 * The same connection object is passed to bindService in onCreate and to unbindService in
	 * onDestroy.
	 */
	private ServiceConnection serviceConnection = new LocationServiceConnection(this);
	
	/**
	 * Paints the four icons from AppSettings without changing any setting; onCreate and
	 * onNewIntent call it. The centering value is also logged.
	 */
	final void refreshIcons(){
		try {
			boolean isShowCallLocation = AppSettings.displayLocation;
			boolean isLocationCenter = AppSettings.centerHorizontal;
			boolean isShowLocationOnList = AppSettings.displayLocationOnList;
			boolean isIdentifyIpPrefix = AppSettings.identifyIpPrefix;
			Logger.log("BearDialerSettingLocation", "isLocationCenter = " + isLocationCenter);
			if ( isShowCallLocation )
				showCallLocationIcon.setBackgroundResource(onBackgroundRes);
			else
				showCallLocationIcon.setBackgroundResource(offBackgroundRes);
			
			if ( isLocationCenter )
				centerHorizontalIcon.setBackgroundResource(onBackgroundRes);
			else
				centerHorizontalIcon.setBackgroundResource(offBackgroundRes);
			
			if ( isShowLocationOnList )
				displayLocationOnListIcon.setBackgroundResource(onBackgroundRes);
			else
				displayLocationOnListIcon.setBackgroundResource(offBackgroundRes);
			
			if ( isIdentifyIpPrefix )
				identifyIpPrefixIcon.setBackgroundResource(onBackgroundRes);
			else
				identifyIpPrefixIcon.setBackgroundResource(offBackgroundRes);

		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Turning the setting on only opens a dialog, and the Yes listener is left to store and save
	 * the value. Turning it off stores false, saves it and paints the off icon at once.
	 */
	final void toggleShowCallLocation(){
		try{
			boolean oldSetting = AppSettings.displayLocation;	
			// Switching on asks for confirmation first; switching off is immediate
			if ( !oldSetting ){
				// The dialog is shown before setContentView because an AlertDialog installs its
				// own content on first show.
				AlertDialog choiceWindow = new AlertDialog.Builder(this).create();
				
				choiceWindow.show();
				Window window = choiceWindow.getWindow();
				window.setContentView(R.layout.choice_window);
				
				Button yesButton = (Button) window.findViewById(R.id.Button_ChoiceWindow_Yes);
				Button noButton = (Button) window.findViewById(R.id.Button_ChoiceWindow_No);
				
				TextView titleTextView = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Title);
				TextView infoTextView = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Info);
				TextView warningTextView = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Warning);
				
				infoTextView.setText(getString(R.string.WarningDisplayLocation));
				
				warningTextView.setVisibility(View.GONE);
				
				yesButton.setText(getString(R.string.OK));
				noButton.setText(getString(R.string.Cancel));
				
				titleTextView.setText(getString(R.string.Confirm));
				
				// oldSetting is always false on this branch; the listener receives it along with
				// the dialog.
				yesButton.setOnClickListener(new ShowCallLocationYesListener(this, 
						choiceWindow, oldSetting));
				noButton.setOnClickListener(new DialogCancelListener(this, 
						choiceWindow));
				
			}else{
				// Reached only when oldSetting is true, so the flag becomes false and the off icon
				// is painted.
				AppSettings.displayLocation = !oldSetting;	
				AppSettings.saveDisplayLocation(this);
				if ( oldSetting )
					showCallLocationIcon.setBackgroundResource(offBackgroundRes);
				else
					showCallLocationIcon.setBackgroundResource(onBackgroundRes);
			}
			
	
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * No confirmation here: flips, saves, then paints from the old value. For example, an old
	 * value of true becomes false and shows the off icon.
	 */
	final void toggleCenterHorizontal(){
		try{
			boolean oldSetting = AppSettings.centerHorizontal;

			AppSettings.centerHorizontal = !oldSetting;
			AppSettings.saveCenterHorizontal(this);

			if ( !oldSetting )
				centerHorizontalIcon.setBackgroundResource(onBackgroundRes);
			else
				centerHorizontalIcon.setBackgroundResource(offBackgroundRes);
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same confirm-on-enable flow as toggleShowCallLocation, with the same warning text, applied
	 * to displayLocationOnList.
	 */
	final void toggleDisplayLocationOnList(){
		try{
			boolean oldSetting = AppSettings.displayLocationOnList;	

			if ( !oldSetting ){
				AlertDialog choiceWindow = new AlertDialog.Builder(this).create();
				
				choiceWindow.show();
				Window window = choiceWindow.getWindow();
				window.setContentView(R.layout.choice_window);
				
				Button yesButton = (Button) window.findViewById(R.id.Button_ChoiceWindow_Yes);
				Button noButton = (Button) window.findViewById(R.id.Button_ChoiceWindow_No);
				
				TextView titleTextView = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Title);
				TextView infoTextView = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Info);
				TextView warningTextView = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Warning);
				
				infoTextView.setText(getString(R.string.WarningDisplayLocation));
				
				warningTextView.setVisibility(View.GONE);
				
				yesButton.setText(getString(R.string.OK));
				noButton.setText(getString(R.string.Cancel));
				
				titleTextView.setText(getString(R.string.Confirm));
				
				// Receives oldSetting, which is false here, plus the dialog to dismiss.
				yesButton.setOnClickListener(new DisplayOnListYesListener(this, 
						choiceWindow, oldSetting));
				noButton.setOnClickListener(new DialogCancelListener(this, 
						choiceWindow));
				
			}else{
				AppSettings.displayLocationOnList = !oldSetting;
				AppSettings.saveDisplayLocationOnList(this);
				if ( !oldSetting )
					displayLocationOnListIcon.setBackgroundResource(onBackgroundRes);
				else
					displayLocationOnListIcon.setBackgroundResource(offBackgroundRes);
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same confirm-on-enable flow and warning text, applied to identifyIpPrefix; its value is also
	 * compared with the recorded one in onPause.
	 */
	final void toggleIdentifyIpPrefix(){
		try{
			boolean oldSetting = AppSettings.identifyIpPrefix;	

			if ( !oldSetting ){
				AlertDialog choiceWindow = new AlertDialog.Builder(this).create();
				
				choiceWindow.show();
				Window window = choiceWindow.getWindow();
				window.setContentView(R.layout.choice_window);
				
				Button yesButton = (Button) window.findViewById(R.id.Button_ChoiceWindow_Yes);
				Button noButton = (Button) window.findViewById(R.id.Button_ChoiceWindow_No);
				
				TextView titleTextView = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Title);
				TextView infoTextView = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Info);
				TextView warningTextView = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Warning);
				
				infoTextView.setText(getString(R.string.WarningDisplayLocation));
				
				warningTextView.setVisibility(View.GONE);
				
				yesButton.setText(getString(R.string.OK));
				noButton.setText(getString(R.string.Cancel));
				
				titleTextView.setText(getString(R.string.Confirm));
				
				yesButton.setOnClickListener(new IdentifyIpYesListener(this, 
						choiceWindow, oldSetting));
				noButton.setOnClickListener(new DialogCancelListener(this, 
						choiceWindow));
				
			}else{
				AppSettings.identifyIpPrefix = !oldSetting;
				AppSettings.saveIdentifyIpPrefix(this);
				if ( oldSetting )
					identifyIpPrefixIcon.setBackgroundResource(offBackgroundRes);
				else
					identifyIpPrefixIcon.setBackgroundResource(onBackgroundRes);
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	
	
	
	
	/**
	 * Theme and language are applied only in onCreate. A change to either replaces this
	 * instance without animation, and the method returns true so onResume skips restoring state.
	 */
	private boolean  recreateIfSettingsChanged(){
		boolean changed = false;
		try{
			if ( savedLanguage != AppSettings.language 
					|| savedThemeId != AppSettings.theme ){
				Logger.log("BearDialerSettingLocation", "recreating activity ...........");
				finish();
				overridePendingTransition(0,0);
				
				Intent thisIntent = new Intent();
				// getClass targets the runtime class of this instance. The new instance's onCreate
				// records the static fields again.
				thisIntent.setClass(this, this.getClass() );
				thisIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(thisIntent);
				changed = true;
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
		return changed;
	}
	
	/**
	 * Finishes without calling super, and the zero transition suppresses the exit animation.
	 */
	@Override
	public void onBackPressed(){
        try {
			finish();
			overridePendingTransition(0,0);
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		try{
			
			// All three values are recorded before any UI work. A new instance's values replace
			// the static ones.
			savedThemeId = AppSettings.theme;
			savedLanguage = AppSettings.language;
			savedIdentifyIpPrefix = AppSettings.identifyIpPrefix;
			
			ThemeHelper.applyTheme(this, AppSettings.theme);
       		super.onCreate(savedInstanceState);
		
       		setContentView(R.layout.layout_setting_location);
       		
        	onBackgroundRes = ThemeHelper.resolveDrawable(this, R.attr.header_setting_on, 
        			R.drawable.header_setting_on);
       		offBackgroundRes = ThemeHelper.resolveDrawable(this, R.attr.header_setting_off, 
       				R.drawable.header_setting_off);
       		
       		
    		// The service is started explicitly when not running, so it stays up after
    		// unbindService in onDestroy. The bind that follows creates it if needed.
    		if ( !ServiceUtils.isServiceRunning(this, 
    				"com.privoro.beardialer.BearDialerService") ) {
    			this.startService(new Intent(this, BearDialerService.class));
    		}
    		
    		// BIND_AUTO_CREATE creates the service if it is not running, so the binding works even
    		// if startService failed to start it.
    		bindService(new Intent(this, BearDialerService.class), serviceConnection, BIND_AUTO_CREATE);
       		
    		
           	
    		showCallLocationLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_ShowCallLocation);
    		showCallLocationIcon = (ImageView) findViewById(R.id.ImageView_Setting_ShowCallLocation);

    		centerHorizontalLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_CenterHorizontal);
    		centerHorizontalIcon = (ImageView) findViewById(R.id.ImageView_Setting_CenterHorizontal);
	       
    		displayLocationOnListLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_DisplayLocationOnList);
    		displayLocationOnListIcon = (ImageView) findViewById(R.id.ImageView_Setting_DisplayLocationOnList);
    		 
    		identifyIpPrefixLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_IsIdentifyIpPrefix);
    		identifyIpPrefixIcon = (ImageView) findViewById(R.id.ImageView_Setting_IsIdentifyIpPrefix);
    		
    		// All four rows share one click listener, which receives the tapped view.
    		showCallLocationLayout.setOnClickListener(clickListener);
    		centerHorizontalLayout.setOnClickListener(clickListener);
    		displayLocationOnListLayout.setOnClickListener(clickListener);
    		identifyIpPrefixLayout.setOnClickListener(clickListener);
    		
    		showCallLocationLayout.setOnLongClickListener(longClickListener);
    		centerHorizontalLayout.setOnLongClickListener(longClickListener);
    		displayLocationOnListLayout.setOnLongClickListener(longClickListener);
    		identifyIpPrefixLayout.setOnLongClickListener(longClickListener);
 
            // Same three broadcast actions as the other settings screen; the receiver is
            // unregistered in onDestroy.
            IntentFilter filter = new IntentFilter();

            filter.addAction("com.privoro.beardialer.broadcast.action.update_progress_bar");
            filter.addAction("com.privoro.beardialer.broadcast.action.update_sd_calllog");
            filter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
            registerReceiver(settingsReceiver, filter);

            
    		// Runs after the icon fields are assigned; an exception earlier in onCreate skips it.
    		refreshIcons();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy(){
		try{
			// unbindService throws IllegalArgumentException when the connection is not bound. It
			// is caught separately so unregisterReceiver still runs.
			super.onDestroy();
			try {
				unbindService(serviceConnection);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			unregisterReceiver(settingsReceiver);
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent){
		// Repaints the icons so an instance reused by a new intent shows current values.
		super.onNewIntent(intent);
		try{
			refreshIcons();
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause(){
		try{
			super.onPause();
			
			// Only act when the IP prefix setting differs from the value at creation
			boolean isChanged = (savedIdentifyIpPrefix ^ AppSettings.identifyIpPrefix);
			// For example, a recorded value of false and a current value of true give a XOR of
			// true, so a sync thread starts if the proxy is set. isChanged is always true when it
			// is passed to the thread.
			if( isChanged && serviceProxy != null) {
				new LocationSyncThread(this, isChanged).start();
			}
			
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume(){
		try{
			Logger.log("BearDialerSettingLocation", "onResume()");
			super.onResume();
			// The login check runs only when the instance is not being replaced.
			if ( !recreateIfSettingsChanged() ) {
				ThemeHelper.isLoginRequired(this);
			}
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	
}
