/*
 * Activity screen for the message settings: adding messages to the call log, a message count
 * limit, a status bar notice, vibration and a ringtone. The values live in static AppSettings
 * fields. Each toggle flips one field, asks AppSettings to save it and repaints one icon, while
 * refreshViews repaints every row from those fields. onCreate records the theme and language,
 * starts and binds the background service, and wires shared listeners and a broadcast receiver to
 * the rows. onResume restarts the screen when the theme or language has changed, passing along the
 * current page index, and onDestroy unbinds and unregisters what onCreate set up.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.ui.SelectNumberAdapter;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BearDialerSettingMessage extends Activity
{
	/**
	 * Each switch icon shows its state only through its background, which is swapped between
	 * headerOnBackground and headerOffBackground.
	 */
	private ImageView integrateCallLogIcon;
	private ImageView statusBarIcon;
	private ImageView vibrateIcon;
	private TextView ringtoneText;
	TextView messageLimitText;

	private RelativeLayout integrateCallLogRow;
	private RelativeLayout messageLimitRow;
	private RelativeLayout statusBarRow;
	private RelativeLayout vibrateRow;
	private RelativeLayout ringtoneRow;

	/**
	 * Theme and language values taken in onCreate; recreateIfThemeChanged compares them with
	 * AppSettings on every onResume.
	 */
	private int savedTheme;
	private int savedLanguage;

	/**
	 * Drawable resource ids resolved once in onCreate from the header_setting_on and
	 * header_setting_off attributes; every toggle and refreshViews paints with just these two.
	 */
	private int headerOnBackground;
	private int headerOffBackground;

	/**
	 * Assigned only when onCreate finds the service not running and starts it.
	 */
	private Intent serviceIntent;

	/**
	 * Page stack for this screen, created in onCreate; back handling, onNewIntent and the restart
	 * in recreateIfThemeChanged all read or move its current index.
	 */
	private com.privoro.beardialer.util.SettingsPager pageManager;

	String pendingTitle;
	String pendingMessage;
	String pendingSummary;

	BearDialerServiceBinder serviceBinder = null;
	private ArrayList pendingItems = new ArrayList();
	private ArrayList unusedItems = new ArrayList();

	private final ArrayList<Integer> integrateOptionList = new ArrayList<Integer>();

	/* description: message limit choices offered in the selection dialog
	*/
	private final ArrayList<Integer> messageLimitList = new MessageLimitList(this);
	private final ArrayList<Integer> unusedOptionList = new ArrayList<Integer>();

	/**
	 * One instance of each listener, built with this activity, serves all five rows wired in
	 * onCreate.
	 */
	View.OnClickListener rowClickListener = new SettingClickListener(this);
	View.OnLongClickListener rowLongClickListener = new SettingLongClickListener(this);

	/* description: Defines callbacks for service binding, passed to bindService()
	*/
	private ServiceConnection serviceConnection = new SettingServiceConnection(this);

	/**
	 * Registered in onCreate for three broadcast actions and unregistered in onDestroy.
	 */
	private BroadcastReceiver updateReceiver = new SettingUpdateReceiver(this);

	/**
	 * Repaints every row from the static AppSettings values. onCreate calls it, and onNewIntent so a
	 * reused instance shows values changed elsewhere. An exception is printed, and rows not yet reached
	 * keep their old state.
	 */
	final void refreshViews ()
	{
		try
		{
			if (AppSettings.integrateIntoCallLog)
			{
				integrateCallLogIcon.setBackgroundResource(headerOnBackground);
			}
			else
			{
				integrateCallLogIcon.setBackgroundResource(headerOffBackground);
			}

			// description: message count limit
			if (AppSettings.integrateMsgLimit > 0)
			{
				// A positive limit shows as its number, for example 50 shows "50"; zero or a
				// negative value such as -1 shows Unlimited.
				messageLimitText.setText(String.valueOf(AppSettings.integrateMsgLimit));
			}
			else
			{
				messageLimitText.setText(getString(R.string.Unlimited));
			}

			if (AppSettings.notifyMessageOnStatusBar)
			{
				statusBarIcon.setBackgroundResource(headerOnBackground);
			}
			else
			{
				statusBarIcon.setBackgroundResource(headerOffBackground);
			}

			if (AppSettings.vibrateNewMessage)
			{
				vibrateIcon.setBackgroundResource(headerOnBackground);
			}
			else
			{
				vibrateIcon.setBackgroundResource(headerOffBackground);
			}

			// A null or empty stored ringtone counts as no ringtone and is shown as Mute; any
			// other text is parsed as a content URI.
			if (AppSettings.ringtoneNewMessage == null || "".equals(AppSettings.ringtoneNewMessage))
			{
				showRingtoneName(null);
			}
			else
			{
				showRingtoneName(Uri.parse(AppSettings.ringtoneNewMessage));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the ringtone row label. A null URI shows Mute, and so does a URI whose lookup returns
	 * null or "" (getRingtoneName gives "" when the query returns no cursor). If the lookup failed
	 * with an exception, the label shows the raw URI text.
	 */
	private void showRingtoneName (Uri uri)
	{
		try
		{
			if (uri != null)
			{
				String ringtoneName = getRingtoneName(uri);
				if (ringtoneName == null || "".equals(ringtoneName))
				{
					ringtoneText.setText(getString(R.string.Mute));
				}
				else
				{
					ringtoneText.setText(getRingtoneName(uri));
				}
			}
			else
			{
				ringtoneText.setText(getString(R.string.Mute));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Flips the static flag first and then asks AppSettings to save it, so the saved value is the
	 * new one. The icon is painted from the old value negated: false becomes the on icon. If
	 * saving throws, the flag stays flipped but the icon is not repainted.
	 */
	final void toggleCallLogIntegration ()
	{
		try
		{
			boolean currentValue = AppSettings.integrateIntoCallLog;
			AppSettings.integrateIntoCallLog = !currentValue;
			AppSettings.saveIntegrateIntoCallLog(this);
			if (!currentValue)
			{
				integrateCallLogIcon.setBackgroundResource(headerOnBackground);
			}
			else
			{
				integrateCallLogIcon.setBackgroundResource(headerOffBackground);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same flip, save and repaint order as toggleCallLogIntegration, for the status bar notice
	 * flag.
	 */
	final void toggleStatusBarNotification ()
	{
		try
		{
			boolean currentValue = AppSettings.notifyMessageOnStatusBar;
			AppSettings.notifyMessageOnStatusBar = !currentValue;
			AppSettings.saveNotifyMessageOnStatusBar(this);
			if (!currentValue)
			{
				statusBarIcon.setBackgroundResource(headerOnBackground);
			}
			else
			{
				statusBarIcon.setBackgroundResource(headerOffBackground);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same flip, save and repaint order as toggleCallLogIntegration, for the vibration flag.
	 */
	final void toggleVibration ()
	{
		try
		{
			boolean currentValue = AppSettings.vibrateNewMessage;
			AppSettings.vibrateNewMessage = !currentValue;
			AppSettings.saveVibrateNewMessage(this);
			if (!currentValue)
			{
				vibrateIcon.setBackgroundResource(headerOnBackground);
			}
			else
			{
				vibrateIcon.setBackgroundResource(headerOffBackground);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true after restarting when the language or theme differs from the onCreate snapshot.
	 * For example, if the theme was 1 at creation and is now 2, this instance finishes without
	 * animation and a new one starts with the current page index in "CurrIndex", which onCreate
	 * reads to reopen that page.
	 */
	private boolean recreateIfThemeChanged ()
	{
		boolean reloadTheme = false;
		try
		{
			if (savedLanguage != AppSettings.language || savedTheme != AppSettings.theme)
			{
				Logger.log("BearDialerSettingActivity", "recreating activity ...........");
				finish();
				overridePendingTransition(0, 0);
				Intent intent = new Intent();
				intent.setClass(BearDialerSettingMessage.this, getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("CurrIndex", pageManager.getCurrentIndex());
				BearDialerSettingMessage.this.startActivity(intent);
				reloadTheme = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reloadTheme;
	}

	/**
	 * Queries the URI for its _id and _data columns and returns the file name part of the first
	 * row's _data path, so a path ending in "/Chime.ogg" gives "Chime.ogg". A null cursor gives
	 * "". Any exception, such as reading from an empty cursor, gives the URI's own text instead.
	 */
	public String getRingtoneName (Uri uri)
	{
		String ringtoneName;
		try
		{
			Cursor cursor = managedQuery(uri, new String[]{"_id", "_data"}, null, null, "_id");
			if (cursor != null)
			{
				cursor.moveToFirst();
				ringtoneName = new File(cursor.getString(cursor.getColumnIndex("_data"))).getName();
			}
			else
			{
				ringtoneName = "";
			}
		}
		catch (Exception e)
		{
			ringtoneName = uri.toString();
		}
		return ringtoneName;
	}

	public void showMessageLimitDialog ()
	{
		try
		{
			AlertDialog popupDialog = new AlertDialog.Builder(this).create();
			// show() comes before setContentView because the dialog builds its default content
			// when first shown; setting the window content afterwards replaces it, and the
			// findViewById calls below need that replacement layout.
			popupDialog.show();
			popupDialog.getWindow().setContentView(R.layout.popup_select_number);

			TextView titleText = (TextView)popupDialog.findViewById(R.id.TextView_Popup_SelectNumber_Info);
			Button cancelButton = (Button)popupDialog.findViewById(R.id.Button_Popup_SelectNumber_Cancel);

			ListView selectalbeNumberList = (ListView)popupDialog.findViewById(R.id.ListView_Popup_SelectNumber);
			ArrayList<HashMap<String, Object>> selectalbeListItems = new ArrayList<HashMap<String, Object>>();
			selectalbeNumberList.setAdapter(new SelectNumberAdapter(this, selectalbeListItems, R.layout.listview_item_communication, null, null));
			titleText.setText(getString(R.string.IntegrateMsgLimit));

			// Builds one row map per limit choice. A negative value is labelled Unlimited, while
			// zero or more shows the number, and the row equal to the stored limit gets the
			// selected background. "Value" keeps the raw int for the item click listener.
			for (int limitValue :messageLimitList)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (limitValue >= 0)
				{
					map.put("Label", String.valueOf(limitValue));
				}
				else
				{
					map.put("Label", getString(R.string.Unlimited));
				}
				if (limitValue == AppSettings.integrateMsgLimit)
				{
					map.put("BkImageId", ThemeHelper.resolveDrawable(this, R.attr.selector_selected, R.drawable.selector_selected));
				}
				else
				{
					map.put("BkImageId", ThemeHelper.resolveDrawable(this, R.attr.selector_white_normal, R.drawable.selector_white_normal));
				}
				map.put("Value", limitValue);
				map.put("IsShow1", false);
				map.put("IsShow2", false);
				selectalbeListItems.add(map);
			}

			// Wrap-content height lets the list size itself to the number of limit rows.
			ViewGroup.LayoutParams layout = selectalbeNumberList.getLayoutParams();
			layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			selectalbeNumberList.setLayoutParams(layout);

			// The item listener gets the dialog and the same row list, so a pick can read the
			// row's map and close the dialog; the cancel listener gets the dialog too.
			selectalbeNumberList.setOnItemClickListener(new SelectNumberClickListener(this, popupDialog, selectalbeListItems));

			cancelButton.setOnClickListener(new DialogCancelListener(this, popupDialog));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Request code 1 is the ringtone pick. Request code 2 only
			// shows a contact-saved message.
			if(resultCode == RESULT_OK)
			{
				if(requestCode == 1)
				{
					// The picker returns a null URI when no sound is chosen; that is stored as "",
					// which refreshViews later shows as Mute. A null data intent throws here and
					// is caught, so nothing is saved.
					Uri newUri = data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
					showRingtoneName(newUri);

					String ringtoneUri;
					if(newUri != null)
					{
						ringtoneUri = newUri.toString();
					}
					else
					{
						ringtoneUri = "";
					}
					AppSettings.ringtoneNewMessage = ringtoneUri;
					AppSettings.saveRingtoneNewMessage(this);
				}

				if (requestCode == 2)
				{
					ThemeHelper.showInfoWindow(this, getString(R.string.Information), getString(R.string.ContactSaved));
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * With more than one page stacked, back returns to the previous page. With one page, or no
	 * page manager, the activity finishes without a transition animation.
	 */
	@Override
	public void onBackPressed ()
	{
		try
		{
			boolean handled = false;
			if (pageManager != null)
			{
				if (pageManager.getPageCount() > 1)
				{
					handled = true;
					pageManager.showPreviousPage();
				}
			}

			if (handled == false)
			{
				finish();
				overridePendingTransition(0, 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		try
		{
			savedTheme = AppSettings.theme;
			savedLanguage = AppSettings.language;
			// The theme is applied after taking the snapshot and before super.onCreate and
			// setContentView, so the layout is inflated after it.
			ThemeHelper.applyTheme(this, AppSettings.theme);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_setting_message);

			pageManager = new com.privoro.beardialer.util.SettingsPager(this);

			// Resolved after the theme is applied because the ids come from theme attributes.
			headerOnBackground = ThemeHelper.resolveDrawable(this, R.attr.header_setting_on, R.drawable.header_setting_on);
			headerOffBackground = ThemeHelper.resolveDrawable(this, R.attr.header_setting_off, R.drawable.header_setting_off);

			if (!ServiceUtils.isServiceRunning(BearDialerSettingMessage.this, "com.privoro.beardialer.BearDialerService"))
			{
				serviceIntent = new Intent(BearDialerSettingMessage.this, BearDialerService.class);
				startService(serviceIntent);
			}
			// Binding always happens; BIND_AUTO_CREATE creates the service for the binding even
			// when the check above found it already running and skipped startService.
			bindService(new Intent(this, BearDialerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

			integrateCallLogRow = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_IntegrateIntoCallLog);
			integrateCallLogIcon = (ImageView)findViewById(R.id.ImageView_Setting_IntegrateIntoCallLog);
			messageLimitRow = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_IntegrateMsgLimit);
			messageLimitText = (TextView)findViewById(R.id.TextView_Setting_IntegrateMsgLimit);
			statusBarRow = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_NotificationMessageOnStatusBar);
			statusBarIcon = (ImageView)findViewById(R.id.ImageView_Setting_NotificationMessageOnStatusBar);
			vibrateRow = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_VibrateNewMessage);
			vibrateIcon = (ImageView)findViewById(R.id.ImageView_Setting_VibrateNewMessage);
			ringtoneRow = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_RingtoneNewMessage);
			ringtoneText = (TextView)findViewById(R.id.TextView_Setting_RingtoneNewMessage);

			// All five rows share the same click and long-click listeners.
			integrateCallLogRow.setOnClickListener(rowClickListener);
			messageLimitRow.setOnClickListener(rowClickListener);
			statusBarRow.setOnClickListener(rowClickListener);
			vibrateRow.setOnClickListener(rowClickListener);
			ringtoneRow.setOnClickListener(rowClickListener);

			integrateCallLogRow.setOnLongClickListener(rowLongClickListener);
			messageLimitRow.setOnLongClickListener(rowLongClickListener);
			statusBarRow.setOnLongClickListener(rowLongClickListener);
			vibrateRow.setOnLongClickListener(rowLongClickListener);
			ringtoneRow.setOnLongClickListener(rowLongClickListener);

			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("com.privoro.beardialer.broadcast.action.update_progress_bar");
			iFilter.addAction("com.privoro.beardialer.broadcast.action.update_sd_calllog");
			iFilter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
			registerReceiver(updateReceiver, iFilter);

			// Page 0 is always shown first. A positive "CurrIndex", set by recreateIfThemeChanged,
			// then opens that page on top; the default -1 or 0 leaves page 0.
			pageManager.showPage(0, true, true);

			Intent newIntent = getIntent();
			if (newIntent != null)
			{
				int newIndex = newIntent.getIntExtra("CurrIndex", -1);
				if (newIndex > 0 && pageManager != null)
				{
					pageManager.showPage(newIndex, true, true);
				}
			}
			// Runs after every view has been found and both header ids resolved, since it paints
			// with them.
			refreshViews();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy ()
	{
		try
		{
			super.onDestroy();
			try
			{
				// unbindService throws IllegalArgumentException when the connection is not bound;
				// catching it here lets unregisterReceiver still run.
				unbindService(serviceConnection);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			unregisterReceiver(updateReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent (Intent intent)
	{
		super.onNewIntent(intent);
		try
		{
			if (intent != null)
			{
				// A positive index clears the page stack, resets it to index 0 and opens the
				// requested page; otherwise the pages are left as they are, but the rows are still
				// repainted.
				int newIndex = intent.getIntExtra("CurrIndex", -1);
				if (newIndex > 0 && pageManager != null)
				{
					pageManager.clearPages();
					pageManager.setCurrentIndex(0);
					pageManager.showPage(newIndex, true, true);
				}
			}
			refreshViews();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause ()
	{
		try
		{
			super.onPause();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume ()
	{
		try
		{
			Logger.log("BearDialerSettingActivity", "onResume()");
			super.onResume();
			// The login check is skipped when this instance has just been finished and replaced,
			// because the new instance runs its own onResume.
			if (!recreateIfThemeChanged())
			{
				ThemeHelper.isLoginRequired(this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
