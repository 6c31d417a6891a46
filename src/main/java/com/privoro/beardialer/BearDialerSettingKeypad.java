/*
 * Shows and edits the keypad settings that live in static AppSettings fields. onCreate records the
 * theme and language, applies the theme and inflates the layout. It then attaches shared click and
 * long-click listeners to every row, registers a broadcast receiver and paints each row from
 * AppSettings through refreshSettings. Each toggle method flips one flag, saves it through
 * AppSettings and repaints one icon. showLetterPopup refills listItems through addPopupItem and
 * shows the choices in a dialog list. onResume replaces the instance when the theme or language
 * has changed, and onDestroy unregisters the receiver.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoro.beardialer.ui.SelectNumberAdapter;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.data.KeypadLetterLookup;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class BearDialerSettingKeypad extends Activity {
	/**
	 * Hold the labels of the current first- and second-letter choices. They are package-private
	 * rather than private, so other classes in this package can reach them.
	 */
	TextView firstLetterText;
	TextView secondLetterText;
	
	/**
	 * Theme and language in force when this instance was created. recreateIfSettingsChanged compares
	 * them against AppSettings.
	 */
	private int savedThemeId = 0;
	private int savedLanguage = 0;
	
	/**
	 * Theme-resolved backgrounds for the on and off states. They are 0 until onCreate resolves
	 * them, so no icon should be painted before that point.
	 */
	private int onBackgroundRes;
	private int offBackgroundRes;
	
	private RelativeLayout toneWhenPressingLayout;
	private ImageView toneWhenPressingIcon;
	private RelativeLayout vibrateWhenPressingLayout;
	private ImageView vibrateWhenPressingIcon;
	private RelativeLayout displayKeypadLayout;
	private ImageView displayKeypadIcon;
	private RelativeLayout firstLetterLayout;
	private RelativeLayout secondLetterLayout;
	private RelativeLayout t9ZhuYinLayout;
	private ImageView t9ZhuYinIcon;
	private RelativeLayout t9PinYinLayout;
	private ImageView t9PinYinIcon;
	

	/**
	 * Backing rows for the letter popup, each a HashMap built by addPopupItem. showLetterPopup
	 * clears and refills it on every opening, so it only ever holds the rows of the latest popup.
	 */
	ArrayList listItems = new ArrayList();
	
	
	/**
	 * One listener instance, constructed with this activity, serves all seven rows; the long-click
	 * listener below is shared the same way.
	 */
	View.OnClickListener clickListener = new KeypadItemClickListener(this);
	
	View.OnLongClickListener longClickListener = new SettingLongClickListener(this);
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
	 * this instance exists.
	 */
	private BroadcastReceiver settingsReceiver = new SettingUpdateReceiver(this);

	/**
	 * Repaints every row from AppSettings without changing any setting. onCreate and onNewIntent
	 * both rely on it, and the toggle methods keep the same icon mapping for single rows. Any
	 * exception stops the remaining rows from being painted.
	 */
	private void refreshSettings(){
		try {
			if ( AppSettings.toneWhenPressing )
				toneWhenPressingIcon.setBackgroundResource(onBackgroundRes);
			else
				toneWhenPressingIcon.setBackgroundResource(offBackgroundRes);
			
			if ( AppSettings.vibrateWhenPressing )
				vibrateWhenPressingIcon.setBackgroundResource(onBackgroundRes);
			else
				vibrateWhenPressingIcon.setBackgroundResource(offBackgroundRes);
			
			if ( AppSettings.displayKeypad )
				displayKeypadIcon.setBackgroundResource(onBackgroundRes);
			else
				displayKeypadIcon.setBackgroundResource(offBackgroundRes);
			
			if ( AppSettings.t9ZhuYinFuHao )
				t9ZhuYinIcon.setBackgroundResource(onBackgroundRes);
			else
				t9ZhuYinIcon.setBackgroundResource(offBackgroundRes);
			
			if ( AppSettings.t9PinYin )
				t9PinYinIcon.setBackgroundResource(onBackgroundRes);
			else
				t9PinYinIcon.setBackgroundResource(offBackgroundRes);
			

			// A null or empty label from the lookup shows the localized None text, so the row
			// never appears blank.
			String firstLetterLabel = KeypadLetterLookup.getLetterLabel(this, AppSettings.firstLetterIndex, false);
			if ( firstLetterLabel != null && !"".equals(firstLetterLabel) )
				firstLetterText.setText(firstLetterLabel);
			else
				firstLetterText.setText(getString(R.string.None));
		
			String secondLetterLabel = KeypadLetterLookup.getLetterLabel(this, AppSettings.secondLetterIndex, false);
			if ( secondLetterLabel != null && !"".equals(secondLetterLabel) )
				secondLetterText.setText(secondLetterLabel);
			else
				secondLetterText.setText(getString(R.string.None));

		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * letterSetting 1 edits the first letter and 2 edits the second. Any other value leaves
	 * listItems empty and the info text unset. The current choice is read from AppSettings, and
	 * the item listener receives the same letterSetting to decide which field to change.
	 */
	final void showLetterPopup(int letterSetting){
		try{
			AlertDialog popup = new AlertDialog.Builder(this).create();
			
			// The dialog is shown before setContentView because an AlertDialog builds its own
			// content when first shown, which would replace a layout set earlier.
			popup.show();
			Window popupWindow = popup.getWindow();
			popupWindow.setContentView(R.layout.popup_select_number);
			
			TextView popupInfo = (TextView) popup.findViewById(R.id.TextView_Popup_SelectNumber_Info);
			Button popupCancel = (Button) popup.findViewById(R.id.Button_Popup_SelectNumber_Cancel);
			ListView popupListView = (ListView) popup.findViewById(R.id.ListView_Popup_SelectNumber);

			// The adapter is built over listItems before the list is cleared and refilled; the
			// notifyDataSetChanged call further down makes it show the new rows.
			SelectNumberAdapter selectNumberAdapter = new SelectNumberAdapter(this, listItems,
						R.layout.listview_item_communication, null, null);
			
			popupListView.setAdapter(selectNumberAdapter);
			
			int mLetterIndex = 0;
			listItems.clear();
			if ( letterSetting == 1 ) {
				popupInfo.setText(getString(R.string.KeypadFirstLetter));
				mLetterIndex = AppSettings.firstLetterIndex;
				// Index 1 is skipped for the first letter, giving seven rows (0 and 2 to 7); the
				// second letter offers all eight indices.
				for ( int i = 0; i < 8; ++i ){
					if ( i != 1 ){
						addPopupItem(KeypadLetterLookup.getLetterLabel(this, i, true), i, AppSettings.firstLetterIndex);
					}
				}
			} else if ( letterSetting == 2 ) {
				popupInfo.setText(getString(R.string.KeypadSecondLetter));
				mLetterIndex = AppSettings.secondLetterIndex;
				for ( int i = 0; i < 8; ++i ){
					addPopupItem(KeypadLetterLookup.getLetterLabel(this, i, true), i, AppSettings.secondLetterIndex);
				}
			}
			

			// Long lists get a fixed height instead of wrapping their content
			ViewGroup.LayoutParams lp = popupListView.getLayoutParams();
			// The first-letter list has 7 rows and wraps its content. The second-letter list has 8
			// rows, so on an 800-pixel screen it gets 480 pixels, or 300 if screenHeight is not
			// positive.
			if ( listItems.size() > 7 ){
				if ( BearDialerActivity.screenHeight > 0 )
					lp.height = (int) (BearDialerActivity.screenHeight * 0.6);
				else
					lp.height = 300;
			}else{
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			popupListView.setLayoutParams(lp);

			// Both listeners receive the dialog so they can dismiss it; the item listener also
			// receives letterSetting.
			popupListView.setOnItemClickListener(new LetterPopupItemClickListener(
					this, popup, letterSetting));
			popupCancel.setOnClickListener(new DialogCancelListener(
					this, popup));
			
			// With secondLetterIndex 5 the list scrolls to position 3, so the choice is the third
			// visible row. In the first-letter list the skipped index 1 moves each later index up
			// one position, so index 5 sits at position 4 and still follows position 3 on screen.
			selectNumberAdapter.notifyDataSetChanged();
			
			// Scroll so that the current choice is visible near the top
			if ( mLetterIndex < 2 )
				popupListView.setSelection(0);
			else
				popupListView.setSelection(mLetterIndex - 2);

		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Theme and language are applied only in onCreate. When either differs from the
	 * snapshot, this instance finishes and starts a fresh one with animations suppressed on both
	 * sides. Returns true in that case so onResume skips restoring state.
	 */
	private boolean  recreateIfSettingsChanged(){
		boolean changed = false;
		try{
			if ( savedLanguage != AppSettings.language || savedThemeId != AppSettings.theme ){
				Logger.log("BearDialerSettingInterface", "recreating activity ...........");
				// The finish, the zero transition and the NO_ANIMATION flag together make the swap
				// to the new instance unanimated.
				finish();
				overridePendingTransition(0,0);
				
				Intent thisIntent = new Intent();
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
	 * Reads the flag, stores its inverse, saves it, then paints the icon from the old value. For
	 * example, an old value of false becomes true and shows the on background. If saving throws,
	 * the flag stays flipped in memory but the icon is not repainted.
	 */
	final void toggleToneWhenPressing(){
		try{
			boolean oldSetting = AppSettings.toneWhenPressing;	
			AppSettings.toneWhenPressing = !oldSetting;
			AppSettings.saveToneWhenPressing(this);
			if ( !oldSetting )
				toneWhenPressingIcon.setBackgroundResource(onBackgroundRes);
			else
				toneWhenPressingIcon.setBackgroundResource(offBackgroundRes);
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flip, save and repaint order as toggleToneWhenPressing, applied to vibrateWhenPressing.
	 */
	final void toggleVibrateWhenPressing(){
		try{
			boolean oldSetting = AppSettings.vibrateWhenPressing;	
			AppSettings.vibrateWhenPressing = !oldSetting;
			AppSettings.saveVibrateWhenPressing(this);
			if ( !oldSetting )
				vibrateWhenPressingIcon.setBackgroundResource(onBackgroundRes);
			else
				vibrateWhenPressingIcon.setBackgroundResource(offBackgroundRes);
		}catch( Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * Same flip, save and repaint order, applied to displayKeypad.
	 */
	final void toggleDisplayKeypad(){
		try{
			boolean oldSetting = AppSettings.displayKeypad;	
			AppSettings.displayKeypad = !oldSetting;
			AppSettings.saveDisplayKeypad(this);
			if ( !oldSetting )
				displayKeypadIcon.setBackgroundResource(onBackgroundRes);
			else
				displayKeypadIcon.setBackgroundResource(offBackgroundRes);
			
		}catch( Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * Same flip, save and repaint order, applied to t9ZhuYinFuHao.
	 */
	final void toggleT9ZhuYinFuHao(){
		try{
			boolean oldSetting = AppSettings.t9ZhuYinFuHao;	
			AppSettings.t9ZhuYinFuHao = !oldSetting;
			AppSettings.saveT9ZhuYinFuHao(this);
			if ( !oldSetting )
				t9ZhuYinIcon.setBackgroundResource(onBackgroundRes);
			else
				t9ZhuYinIcon.setBackgroundResource(offBackgroundRes);
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flip, save and repaint order, applied to t9PinYin.
	 */
	final void toggleT9PinYin(){
		try{
			boolean oldSetting = AppSettings.t9PinYin;	
			AppSettings.t9PinYin = !oldSetting;
			AppSettings.saveT9PinYin(this);
			if ( !oldSetting )
				t9PinYinIcon.setBackgroundResource(onBackgroundRes);
			else
				t9PinYinIcon.setBackgroundResource(offBackgroundRes);
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one popup row as a map with the keys Label, IsShow1, IsShow2, Type and BkImageId,
	 * which the adapter reads. type is the letter index the row stands for, and selectType is the
	 * index currently chosen.
	 */
	public void addPopupItem(String label, int type, int selectType){
		try{
			int bkRes = 0;
			if ( listItems != null ){
				HashMap item = new HashMap();
				item.put("Label", label);
				item.put("IsShow1", false);
				item.put("IsShow2", false);
				item.put("Type", type);
				// Only the row whose index equals the stored choice gets the selected background.
				// For example, with firstLetterIndex 3, only the row of type 3 is highlighted.
				if ( type == selectType )
					bkRes = ThemeHelper.resolveDrawable(this, R.attr.selector_selected, 
							R.drawable.selector_selected);
				else
					bkRes = ThemeHelper.resolveDrawable(this, R.attr.selector_white_normal, 
							R.drawable.selector_white_normal);
				
				item.put("BkImageId", bkRes);
				
				listItems.add(item);
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * super is not called: the activity finishes directly and the exit animation is suppressed.
	 */
	@Override
	public void onBackPressed(){
        try {
        	Logger.log("BearDialerSettingInterface", "onBackPressed() ");
			finish();
			overridePendingTransition(0,0);
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		try{
			// The values are recorded before the theme is applied, so recreateIfSettingsChanged
			// compares against exactly what this instance used.
			savedThemeId = AppSettings.theme;
			savedLanguage = AppSettings.language;
			// The theme is set before super.onCreate and setContentView so the inflated views pick
			// it up.
			ThemeHelper.applyTheme(this, AppSettings.theme);
       		super.onCreate(savedInstanceState);
		
       		setContentView(R.layout.layout_setting_keypad);
       		
       		// Resolved after setContentView under the applied theme. refreshSettings needs these
       		// values, so they must be set before it runs.
       		onBackgroundRes = ThemeHelper.resolveDrawable(this, R.attr.header_setting_on, 
       				R.drawable.header_setting_on);
       		offBackgroundRes = ThemeHelper.resolveDrawable(this, R.attr.header_setting_off, 
       				R.drawable.header_setting_off);
       		
       		
    		this.toneWhenPressingLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_ToneWhenPressingDialerPad);
    		this.toneWhenPressingIcon = (ImageView) findViewById(R.id.ImageView_Setting_ToneWhenPressingDialerPad);

    		vibrateWhenPressingLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_VibrateWhenPressingDialerPad);
    		vibrateWhenPressingIcon = (ImageView) findViewById(R.id.ImageView_Setting_VibrateWhenPressingDialerPad);
           
    		firstLetterLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_KeypadFirstLetter);
    		firstLetterText = (TextView) findViewById(R.id.TextView_Setting_KeypadFirstLetter);
	       
    		secondLetterLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_KeypadSecondLetter);
    		secondLetterText = (TextView) findViewById(R.id.TextView_Setting_KeypadSecondLetter);
    		
    		displayKeypadLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_DisplayKeypad);
    		displayKeypadIcon = (ImageView) findViewById(R.id.ImageView_Setting_DisplayKeypad);

    		t9ZhuYinLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_T9ZhuYinFuHao);
    		t9ZhuYinIcon = (ImageView) findViewById(R.id.ImageView_Setting_T9ZhuYinFuHao);

    		t9PinYinLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Setting_T9PinYin);
    		t9PinYinIcon = (ImageView) findViewById(R.id.ImageView_Setting_T9PinYin);

    		// Every row shares one click listener, which receives the tapped view.
    		toneWhenPressingLayout.setOnClickListener(clickListener);
    		vibrateWhenPressingLayout.setOnClickListener(clickListener);
    		displayKeypadLayout.setOnClickListener(clickListener);
    		firstLetterLayout.setOnClickListener(clickListener);
    		secondLetterLayout.setOnClickListener(clickListener);
    		t9ZhuYinLayout.setOnClickListener(clickListener);
    		t9PinYinLayout.setOnClickListener(clickListener);
    		
    		toneWhenPressingLayout.setOnLongClickListener(longClickListener);
    		vibrateWhenPressingLayout.setOnLongClickListener(longClickListener);
    		displayKeypadLayout.setOnLongClickListener(longClickListener);
    		firstLetterLayout.setOnLongClickListener(longClickListener);
    		secondLetterLayout.setOnLongClickListener(longClickListener);
    		t9ZhuYinLayout.setOnLongClickListener(longClickListener);
    		t9PinYinLayout.setOnLongClickListener(longClickListener);
    		
            // The receiver listens for three custom actions with the package prefix.
            IntentFilter filter = new IntentFilter();

            filter.addAction("com.privoro.beardialer.broadcast.action.update_progress_bar");
            filter.addAction("com.privoro.beardialer.broadcast.action.update_sd_calllog");
            filter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
            registerReceiver(settingsReceiver, filter);
    		
    		// Runs last, once every view field is assigned. An earlier exception skips it along
    		// with any listener setup still pending.
    		refreshSettings();

		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy(){
		try{
			Logger.log("BearDialerSettingInterface", "onDestory()");
			// The receiver is unregistered after super.onDestroy. If unregistering throws, the
			// exception is caught and printed.
			super.onDestroy();
			unregisterReceiver(settingsReceiver);
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent){
		// Re-reads AppSettings so an instance brought back by a new intent shows current values.
		super.onNewIntent(intent);
		try{
			refreshSettings();
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause(){
		try{
			super.onPause();
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume(){
		try{
			Logger.log("BearDialerSettingInterface", "onResume()");
			super.onResume();
			// The login check is skipped when the instance is being replaced, because the new
			// instance runs its own onResume.
			if ( !recreateIfSettingsChanged() ) {
				ThemeHelper.isLoginRequired(this);
			}

		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
}
