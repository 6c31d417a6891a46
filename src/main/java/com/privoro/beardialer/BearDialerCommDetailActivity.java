/*
 * Shows one display name's call log entries and messages in a single list, and offers popups for
 * calling, messaging, contacts, link handling and removal. A show intent stores the name in the
 * static displayName. onNewIntent then starts a load at once, while onCreate only records the
 * name. startDetailThread runs each load on a CommDetailLoadThread and records that thread's id in
 * the static threadId. onResume compares a static snapshot of AppSettings taken in onCreate: a
 * theme or layout change reopens the activity, a format change reloads, and otherwise tracker
 * changes reload. Each popup is an AlertDialog given a custom layout after show(), and each row
 * gets a listener object that receives this activity, the dialog and the values the action needs.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.CallLogEntry;
import com.privoro.beardialer.common.CommDetailItem;
import com.privoro.beardialer.common.DisplayUtils;
import com.privoro.beardialer.common.ListItem;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.util.ActivityStateTracker;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.f.ContactIndex;
import com.privoro.beardialer.util.Logger;
import com.privoro.beardialer.f.NumberFormatter;
import com.privoro.beardialer.ui.CommDetailAdapter;
import com.privoro.beardialer.ui.SelectNumberAdapter;
import com.privoro.beardialer.helper.ThemeHelper;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Most state here is static, so it is shared by every instance and outlives a recreated activity.
 * Nearly every method catches Exception and only prints the stack trace, so a failing step
 * silently skips the rest of that method.
 */
public class BearDialerCommDetailActivity extends Activity
{
	// static variables
	public static String displayName;
	/**
	 * Holds -1 until the first load starts. Each call to startDetailThread then overwrites it with
	 * the id of the newest load thread.
	 */
	static long threadId = -1;
	/**
	 * Filled from the display metrics in onCreate. screenWidth / 6 is passed to the list adapter,
	 * so a 1080 pixel wide screen gives 180.
	 */
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	// saved settings
	private static int savedTheme;
	/**
	 * savedTheme and savedLayoutMode are written only in onCreate. When either differs from
	 * AppSettings, checkSettingsChanged reopens the activity, and the new instance takes a fresh
	 * snapshot.
	 */
	private static int savedLayoutMode;
	/**
	 * The date and time styles, together with the two display flags below, are refreshed by
	 * checkSettingsChanged whenever one of them differs, and that refresh triggers a reload
	 * instead of a restart.
	 */
	private static int savedDateStyle;
	private static int savedTimeStyle;
	static boolean savedDisplayNumber = false;
	static boolean savedDisplayLocationOnList = false;
	/**
	 * Written by startDetailThread on every load. In showActivityTypePopup, a value of -1 always
	 * shows the "all messages" check as checked.
	 */
	static int messageLimit;
	/**
	 * showActivityTypePopup compares this with messageLimit. The check is shown as checked when
	 * the count does not exceed the limit.
	 */
	static int messageCount;
	// layout controls
	ListView listView;
	private ImageView bottomTypeView;
	private ImageView bottomMenuView;
	TextView headerNameView;
	private ImageView ipCallView;
	private ImageView callView;
	private ImageView messageView;
	TextView scrollHintView;
	RelativeLayout menuWheelLayout;
	SurfaceView menuWheelCanvas;
	SurfaceHolder surfaceHolder;
	// service binder
	BearDialerServiceBinder serviceBinder = null;
	/**
	 * Resolved in onCreate from the theme's menu_gray attribute, with light gray as the fallback.
	 * It grays out the text of popup rows that get no click listener.
	 */
	private int grayColor;
	// services
	private Intent serviceIntent;
	// local variables
	DataLoader dataLoader;
	/**
	 * spareItems, spareListA and spareListB are only created here and are not used by the methods
	 * of this class.
	 */
	private ArrayList spareItems = new ArrayList();
	/**
	 * Backs the list adapter. Each element is a HashMap whose "CommDetailItem" key holds the row's
	 * item. The click handlers index it by the list position they receive.
	 */
	ArrayList listItems = new ArrayList();
	/**
	 * Holds the rows of the link selection dialog. handleSmsBody clears it for each dialog and
	 * addUrlEntry appends to it. The same list object stays bound to each dialog's adapter.
	 */
	ArrayList urlEntries = new ArrayList();
	/**
	 * menuLabels and menuIcons are parallel lists filled by buildMenuItems. Index i of one matches
	 * index i of the other, and indices 0 to 6 match the cases of onMenuItemSelected.
	 */
	ArrayList menuLabels = new ArrayList();
	ArrayList menuIcons = new ArrayList();
	ArrayList spareListA = new ArrayList();
	ArrayList spareListB = new ArrayList();
	int visibleFirst = 0;
	int visibleCount = 0;
	int scrollState = 0;
	int scrollOffset = 0;
	String pendingName;
	String deviceId;
	String hashedDeviceId;
	/**
	 * Blue is only the starting value. onCreate replaces it with the theme's theme_color, and the
	 * popups tint their contact icons with it.
	 */
	private int themeColor = Color.BLUE;
	float iconSize;
	// trackers
	ActivityStateTracker callLogTracker;
	ActivityStateTracker smsChatTracker;
	// adapter
	CommDetailAdapter adapter;
	float scale = 1;
	Paint paintFill = new Paint();
	Paint paintStroke = new Paint();
	RectF rectBounds = new RectF();
	RectF rectClip = new RectF();
	float touchStartX;
	float touchStartY;
	// parameters
	DateFormat dateFormat = null;
	// listeners
	View.OnClickListener buttonClickListener = new CommDetailButtonClickListener(this);
	CommDetailButtonLongClickListener longClickListener = new CommDetailButtonLongClickListener(this);
	private BroadcastReceiver eventReceiver = new CommDetailBroadcastReceiver(this);
	AdapterView.OnItemClickListener itemClickListener = new CommDetailListItemClickListener(this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new CommDetailItemLongClickListener(this);
	private AbsListView.OnScrollListener scrollListener = new CommDetailScrollListener(this);
	private ServiceConnection serviceConnection = new CommDetailServiceConnection(this);
	View.OnTouchListener touchListener = new CommDetailButtonTouchListener(this);
	SurfaceHolder.Callback surfaceCallback = new MenuWheelSurfaceCallback(this);

	// handles the show intent; mode 1 reloads the list at once
	private void handleIntent(Intent intent, int mode)
	{
		// The whole lookup is inside a try block, so a null intent only prints a stack trace
		// instead of crashing.
		try
		{
			String action = intent.getAction();
			// Only the show action is handled. Any other action leaves displayName unchanged.
			if ("com.privoro.beardialer.broadcast.action.show".equals(action))
			{
				// Overwrites the shared name even when the extra is missing, in which case the
				// name becomes null.
				displayName = intent.getStringExtra("DisplayName");
				// In mode 0, used from onCreate, the name is only stored. In mode 1, used from
				// onNewIntent, a full reload starts with the integrated message limit, activity
				// threshold 0 and load mask -1, but only if a name arrived.
				if (mode == 1 && displayName != null)
					startDetailThread(displayName, AppSettings.integrateMsgLimit, 0, -1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// popup for call log long press
	private void showCallLogPopup(CallLogEntry callLogEntry)
	{
		try
		{
			if (callLogEntry == null) return;

			String name = callLogEntry.getName();
			String number = callLogEntry.getAddress();
			String displayNumber = callLogEntry.getMessageNumber();
			String numberLabel = callLogEntry.getNumberLabel();
			long callDate = callLogEntry.getDate();
			int callType = callLogEntry.getType();
			// One format carries only the date style and the other only the time style. Both go to
			// formatDateTime together with the entry's date in milliseconds.
			DateFormat dateFormat = ThemeHelper.getDateFormat(0, AppSettings.dateStyle, 0, 0);
			DateFormat timeFormat = ThemeHelper.getDateFormat(0, 0, AppSettings.timeStyle, 0);
			String dateText = ThemeHelper.formatDateTime(dateFormat, timeFormat, new Date(callDate));
			// The database ids of the entry are passed to the remove listener, which receives them
			// along with the info text.
			HashSet ids = callLogEntry.getDbIds();

			StringBuilder infoBuff = new StringBuilder();
			// Call types 1, 2 and 3 get incoming, outgoing and missed headings. Any other value,
			// including 0, is reported as an unknown type.
			switch (callType)
            {
                case 1: // incoming
                    infoBuff.append(getString(R.string.IncomingLong) + "\n");
                    break;
                case 2: // outgoing
                    infoBuff.append(getString(R.string.OutgoingLong) + "\n");
                    break;
                case 3: // missed
                    infoBuff.append(getString(R.string.MissedCallLong) + "\n");
                    break;
                default:
                    infoBuff.append(getString(R.string.UnknownType) + "\n");
                    break;
            }
            // The name line is skipped when the name is null, empty or equal to the number. For
            // example, an unsaved caller whose name field holds the number shows only the time and
            // number lines.
            if (name != null && !"".equals(name) && !name.equals(number))
                infoBuff.append(getString(R.string.DisplayName) + ": " + name +	"\n");
            infoBuff.append(getString(R.string.Time) + ": " + dateText +	"\n");
            if (number != null && !"".equals(number))
                infoBuff.append(getString(R.string.NumberShort) + ": " + number);

			// The contact map is keyed by display name, so a name found there makes the contact
			// row read View Contact, and otherwise Save Contact.
			HashMap mapContactName = serviceBinder.getContactIndex().getContactMap();
			boolean isContact = false;
			if (mapContactName.containsKey(name))
				isContact = true;
			// show list of choices
			final AlertDialog dialog =
					new AlertDialog.Builder(this).create();;
			// The dialog is shown first and its window content replaced afterwards. This way the
			// default AlertDialog content, built on the first show, does not overwrite the custom
			// layout that the findViewById calls below depend on.
			dialog.show();
			dialog.getWindow().setContentView(R.layout.popup_longpress_calllog_detail);
			TextView textInfo = (TextView) dialog.findViewById(R.id.TextView_Popup_LongPressDialDetail_Info);
			RelativeLayout msgLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_Message);
			RelativeLayout callLayout =  (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_Call);
			RelativeLayout ipCallLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_IPDial);
			RelativeLayout removeLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_Remove);
			Button cancelButton = (Button) dialog.findViewById(R.id.Button_Popup_LongPressDialDetail_Cancel);
			RelativeLayout contactLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_Contact);
			ImageView contactImage = (ImageView) dialog.findViewById(R.id.ImageView_Popup_LongPressDialDetail_Contact);
			TextView contactText = (TextView) dialog.findViewById(R.id.TextView_Popup_LongPressDialDetail_Contact);

			// trim removes the trailing newline that the type or time line leaves when no number
			// line follows.
			textInfo.setText(infoBuff.toString().trim());
			if (isContact)
			{
				contactText.setText(getString(R.string.ViewContact));
				contactImage.setImageResource(R.drawable.header_contact);
				contactImage.setColorFilter(this.themeColor);
			}
			else
			{
				contactText.setText(getString(R.string.SaveContact));
				contactImage.setImageResource(R.drawable.header_save);
				contactImage.setColorFilter(this.themeColor);
			}
			// The contact row receives isContact, so the same listener class either opens or saves
			// the contact.
			contactLayout.setOnClickListener(new CommDetailCallClickListener(this, serviceBinder, dialog, isContact, name, number));
			// The call and IP call rows get the same listener class with identical arguments,
			// including the number label.
			callLayout.setOnClickListener(new CommDetailSendClickListener(this, serviceBinder, dialog, name, number, numberLabel));
			ipCallLayout.setOnClickListener(new CommDetailSendClickListener(this, serviceBinder, dialog, name, number, numberLabel));
			// The message row gets the entry's message number rather than its address.
			msgLayout.setOnClickListener(new CommDetailSmsClickListener(this, serviceBinder, dialog, name, displayNumber));
			removeLayout.setOnClickListener(new CommDetailRemoveClickListener(this, dialog, infoBuff, ids));
			cancelButton.setOnClickListener(new CommDetailDismissListener(this, dialog));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// popup for sms and mms long press
	private void showSmsPopup(final ListItem listItem)
	{
		try
		{
			Logger.log("BearDialerCommDetailActivity", "popupMenuLongPressSmsDetail()...........");
			// No popup is shown until the binder exists and the service reports its loading flag.
			if (serviceBinder != null && BearDialerService.loading && listItem != null)
			{
				ContactIndex contactIndex = serviceBinder.getContactIndex();
				CallLogStore callLogStore = serviceBinder.getCallLogStore();
				if (contactIndex != null && callLogStore != null)
				{
					// These are the same separate date and time formats as the call log popup,
					// applied here to the message date.
					DateFormat dateFormat = ThemeHelper.getDateFormat(0, AppSettings.dateStyle, 0, 0);
					DateFormat timeFormat = ThemeHelper.getDateFormat(0, 0, AppSettings.timeStyle, 0);
					long callDate = listItem.getDate();
					String dateText = ThemeHelper.formatDateTime(dateFormat, timeFormat, new Date(callDate));
					String number = listItem.getAddress();
					String body = listItem.getBody();
					// The formatted result is not stored, so number keeps its unformatted value
					// for the lookups and listeners below.
					NumberFormatter.formatNumber(number, AppSettings.identifyIpPrefix);
					boolean isMms = listItem.isMms();
					// locate contact name
					final String contactName = contactIndex.getDisplayName(number) ;
					// The message id, together with isMms, tells the remove listener which stored
					// message to delete.
					final int ipmId = listItem.getId();

					HashMap mapContactName = serviceBinder.getContactIndex().getContactMap();
					boolean isContact = false;
					if (mapContactName != null && mapContactName.containsKey(contactName))
						isContact = true;
					// build text detail information
					StringBuilder infoBuff = new StringBuilder();
					// The info text is the date line, followed by the body for SMS or a fixed
					// default text for MMS. An SMS with an empty body shows only the date.
					infoBuff.append(dateText + "\n");
					if (!isMms)
					{
						if (body != null && !"".equals(body))
							infoBuff.append(body);
					}
					else // mms body
					{
						infoBuff.append(getString(R.string.DefaultMMSText));
					}
					// show list of choices
					final AlertDialog dialog =
							new AlertDialog.Builder(this).create();;
					dialog.show();
					dialog.getWindow().setContentView(R.layout.popup_longpress_sms_detail);
					TextView textInfo = (TextView) dialog.findViewById(R.id.TextView_Popup_LongPressSmsDetail_Info);
					ImageView contactImage = (ImageView) dialog.findViewById(R.id.ImageView_Popup_LongPressSmsDetail_Contact);
					TextView contactText = (TextView) dialog.findViewById(R.id.TextView_Popup_LongPressSmsDetail_Contact);
					RelativeLayout contactLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressSmsDetail_Contact);
					RelativeLayout forwardLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressSmsDetail_Forward);
					RelativeLayout copyBodyLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressSmsDetail_CopyBody);
					RelativeLayout copyNumberLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressSmsDetail_CopyNumber);
					RelativeLayout removeLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_LongPressSmsDetail_Remove);
					Button cancelButton = (Button) dialog.findViewById(R.id.Button_Popup_LongPressSmsDetail_Cancel);
					TextView forwardTextView = (TextView) dialog.findViewById(R.id.TextView_Popup_LongPressSmsDetail_Forward);
					TextView copyBodyTextView = (TextView) dialog.findViewById(R.id.TextView_Popup_LongPressSmsDetail_CopyBody);
					TextView removeTextView = (TextView) dialog.findViewById(R.id.TextView_Popup_LongPressSmsDetail_Remove);

					textInfo.setText(infoBuff.toString().trim());
					if (isContact)
					{
						contactText.setText(getString(R.string.ViewContact));
						contactImage.setImageResource(R.drawable.header_contact);
						contactImage.setColorFilter(this.themeColor);
					}
					else
					{
						contactText.setText(getString(R.string.SaveContact));
						contactImage.setImageResource(R.drawable.header_save);
						contactImage.setColorFilter(this.themeColor);
					}
					contactLayout.setOnClickListener(new CommDetailCallClickListener(this, serviceBinder, dialog, isContact, contactName, number));
					// For MMS, the forward and copy body rows are grayed and get no listener, so
					// tapping them does nothing.
					if (isMms)
						forwardTextView.setTextColor(grayColor);
					else
						forwardLayout.setOnClickListener(new CommDetailForwardClickListener(this, serviceBinder, dialog, body));
					if (isMms)
						copyBodyTextView.setTextColor(grayColor);
					else
						copyBodyLayout.setOnClickListener(new CommDetailNumberClickListener(this, dialog, body));
					copyNumberLayout.setOnClickListener(new CommDetailNumberClickListener(this, dialog, number));
					// Removal goes through DialogHelper, which also receives the call log store
					// and the info text.
					removeLayout.setOnClickListener(new DialogHelper(this, dialog, infoBuff, callLogStore, isMms, ipmId));
					cancelButton.setOnClickListener(new CommDetailDismissListener(this, dialog));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// popup for contact info
	void showContactPopup(String number)
	{
		try
		{
			// A null or empty number shows no popup.
			if (number == null || "".equals(number)) return;

			String name = null;
			String location = null;
			if (serviceBinder != null)
			{
				ContactIndex contactIndex = serviceBinder.getContactIndex();
				if (contactIndex != null)
				{
					// Without a binder or contact index, both name and location stay null.
					name = contactIndex.getDisplayName(number);
					if (contactIndex.getLocationIndex() != null)
					{
						// The location lookup uses the formatted number, whose formatting depends
						// on the IP prefix setting, while the info text shows the number as given.
						String strippedNumber =  NumberFormatter.formatNumber(number, AppSettings.identifyIpPrefix);
						location = contactIndex.getLocationIndex().findLocation(strippedNumber);
					}
				}
			}
			// show list of choices
			final String contactName = name;
			final AlertDialog dialog =
					new AlertDialog.Builder(this).create();;
			dialog.show();
			dialog.getWindow().setContentView(R.layout.popup_press_contact_detail);
			TextView textInfo = (TextView) dialog.findViewById(R.id.TextView_Popup_PressContactDetail_Info);
			LinearLayout saveLinear = (LinearLayout) dialog.findViewById(R.id.LinearLayout_Popup_PressContactDetai_SaveNumber);
			RelativeLayout saveLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_SaveNumber);
			RelativeLayout copyLayout =  (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_CopyNumber);
			RelativeLayout msgLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Message);
			RelativeLayout callLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Call);
			RelativeLayout ipcallLayout = (RelativeLayout) dialog.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_IPDial);
			Button cancelButton = (Button) dialog.findViewById(R.id.Button_Popup_PressContactDetail_Cancel);

			// The save row container is made visible explicitly before its listener is attached
			// below.
			saveLinear.setVisibility(View.VISIBLE);
			StringBuilder infoBuff = new StringBuilder();
			// The name line is added only when the looked-up name differs from the number. An
			// unknown number whose lookup returns the number itself shows just the number line.
			if (!number.equals(contactName))
                infoBuff.append(getString(R.string.DisplayName) + ": " + contactName +  "\n");
			// The location line also needs a binder. Without one it is hidden even when the list
			// setting is on.
			boolean showAreaInfo = (serviceBinder != null) ? AppSettings.displayLocationOnList : false;
			if (location != null && !"".equals(location) && showAreaInfo)
                infoBuff.append(getString(R.string.LocationShort) + ": " + location +  "\n");
            infoBuff.append(getString(R.string.NumberShort) + ": " + number);

			textInfo.setText(infoBuff.toString());
			// Passing false for the contact flag makes this row always act as a save action.
			saveLayout.setOnClickListener(new CommDetailCallClickListener(this, serviceBinder, dialog, false, contactName, number));
			copyLayout.setOnClickListener(new CommDetailNumberClickListener(this, dialog, number));
			// The location is passed where the call log popup passes the number label.
			callLayout.setOnClickListener(new CommDetailSendClickListener(this, serviceBinder, dialog, contactName, number, location));
			ipcallLayout.setOnClickListener(new CommDetailSendClickListener(this, serviceBinder, dialog, contactName, number, location));
			msgLayout.setOnClickListener(new CommDetailSmsClickListener(this, serviceBinder, dialog, contactName, number));
			cancelButton.setOnClickListener(new CommDetailDismissListener(this, dialog));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// loads the entries on a worker thread; its id marks the current load
	final void startDetailThread(String displayName, int messageLimit, int activityThreshold, int loadMask)
	{
		try
		{
			// The header shows the static name rather than the parameter. Every caller in this
			// class passes that same static field, so the two agree.
			headerNameView.setText(BearDialerCommDetailActivity.displayName);
			// The limit is kept in the static field so that showActivityTypePopup can later show
			// whether all messages are included.
			BearDialerCommDetailActivity.messageLimit = messageLimit;
			Thread thread = new CommDetailLoadThread(this, displayName, messageLimit, activityThreshold, loadMask);
			// The id is recorded before start, so the static field already names this thread as
			// the newest load by the time it runs.
			threadId = thread.getId();
			thread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// reloads once if any tracker reports a change, then clears the trackers
	void refreshTrackers(boolean forceRefresh)
	{
		try
		{
			// Tracker changes are handled only while the service loading flag is set and
			// the service binder exists.
			boolean refreshed = false;
			// When the service loading flag is false or no binder exists, the change flags are
			// left set, so a later call can still see them.
			if (BearDialerService.loading && serviceBinder != null)
			{
				// handle sms chat changes
				if (smsChatTracker != null && smsChatTracker.hasChanged("BearDialerCommDetailActivity"))
				{
					// When forceRefresh is false, the change is cleared without reloading and is
					// therefore dropped.
					if (forceRefresh)
					{
						startDetailThread(displayName, AppSettings.integrateMsgLimit, 0, -1);
						refreshed = true;
					}
					// Each tracker is cleared under this activity's tag, so only this activity's
					// view of the change is reset.
					smsChatTracker.clearChanged("BearDialerCommDetailActivity");
				}
				// handle call log changes
				if (callLogTracker != null && callLogTracker.hasChanged("BearDialerCommDetailActivity"))
				{
					// The refreshed flag allows only one reload per call. If both trackers changed
					// and forceRefresh is true, one load starts and both flags are cleared.
					if (!refreshed && forceRefresh)
						startDetailThread(displayName, AppSettings.integrateMsgLimit, 0, -1);
					callLogTracker.clearChanged("BearDialerCommDetailActivity");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// click on a list item: dial a call log entry or open a message
	void onListItemClick(int position)
	{
		try
		{
			// Positions at or beyond the list size are ignored.
			if (listItems != null && position < listItems.size())
			{
				HashMap mapEntry = (HashMap) listItems.get(position);
				if (mapEntry != null)
				{
					CommDetailItem commDetailItem = (CommDetailItem) mapEntry.get("CommDetailItem");
					if (commDetailItem != null)
					{
						int type = commDetailItem.getItemType();
						// Item type 1 is a call log row, which is dialed directly. Type 2 is a
						// message, which goes to link handling. Any other type does nothing.
						if (type == 1) // call log
						{
							CallLogEntry callLogEntry = commDetailItem.getCallLogEntry();
							if (callLogEntry != null)
							{
								String contactName = callLogEntry.getName();
								String number = callLogEntry.getAddress();
								String numberLabel = callLogEntry.getNumberLabel();
								// The dial call receives the entry's name, address and number
								// label, together with the fixed values 1 and false.
								ThemeHelper.dial(BearDialerCommDetailActivity.this, serviceBinder, contactName,  number,  numberLabel, 1, false);
							}
						}
						else if (type == 2) // sms or mms
						{
							ListItem listItem = commDetailItem.getMessage();
							if (listItem != null)
							{
								handleSmsBody(listItem);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// lists the links found in a message, or opens an mms without links
	private void handleSmsBody(ListItem listItem)
	{
		try
		{
			if (listItem != null)
			{
				String body = listItem.getBody();
				Logger.log("BearDialerCommDetailActivity", "body = " + body);
				// let a text view find the links in the body
				TextView textView = new TextView(this);
				textView.setAutoLinkMask(Linkify.ALL);
				textView.setText(body);
				URLSpan [] links = textView.getUrls();
				// if have spans to show
				if (links.length > 0)
				{
					// show list of choices
					final AlertDialog dialog =
							new AlertDialog.Builder(this).create();;
					dialog.show();
					dialog.getWindow().setContentView(R.layout.popup_select_number);
					TextView textInfo = (TextView) dialog.findViewById(R.id.TextView_Popup_SelectNumber_Info);
					Button btnCancel = (Button) dialog.findViewById(R.id.Button_Popup_SelectNumber_Cancel);
					ListView listView = (ListView) dialog.findViewById(R.id.ListView_Popup_SelectNumber);
					// The adapter is bound to the shared urlEntries list. The list is cleared and
					// refilled below, and notifyDataSetChanged at the end makes the dialog show
					// the new rows.
					SelectNumberAdapter adapter = new
							SelectNumberAdapter(this, urlEntries,  R.layout.listview_item_communication, null, null);
					listView.setAdapter(adapter);
					this.urlEntries.clear();
					textInfo.setText(getString(R.string.Select));
					// add view item for MMS
					if (listItem.isMms() && listItem.getViewIntent() != null)
						addUrlEntry(getString(R.string.View), null, 0);
					HashSet hashSet = new HashSet();
					for (URLSpan span : links)
					{
						Logger.log("BearDialerCommDetailActivity", "url = " + span.getURL());
						String url = span.getURL();
						// Duplicates are detected by the full link before its scheme is stripped,
						// so a link repeated in the body appears only once.
						if (!hashSet.contains(url))
						{
							hashSet.add(url);
							// Rows default to type 2. Only a tel: link becomes type 1, so a phone
							// link is marked differently from web and mail links.
							int type = 2;
							if (url != null)
							{
								// strip the scheme
								if (url.startsWith("tel:"))
								{
									url = url.substring("tel:".length());
									type = 1;
								}
								else if (url.startsWith("http://"))
									url = url.substring("http://".length());
								else if (url.startsWith("https://"))
									url = url.substring("https://".length());
								else if (url.startsWith("mailto:"))
									url = url.substring("mailto:".length());
								// add url item
								this.addUrlEntry(url, span, type);
							}
						}
					}
					// fix max number of list items
					ViewGroup.LayoutParams params = listView.getLayoutParams();
					// More than seven rows limits the list height. It becomes 60% of
					// BearDialerActivity's screen height, so 1920 pixels gives 1152, or 300 pixels
					// when that height is unknown. Seven rows or fewer wrap their content.
					if (this.urlEntries.size() > 7)
					{
						if (BearDialerActivity.screenHeight > 0)
							params.height = (int) (BearDialerActivity.screenHeight * 0.6);
						else
							params.height = 300;
					}
					else
						params.height = ListView.LayoutParams.WRAP_CONTENT;
					listView.setLayoutParams(params);
					// The item listener receives the message so that it can act on the chosen row.
					listView.setOnItemClickListener(new CommDetailItemClickListener(this, dialog, listItem));
					btnCancel.setOnClickListener(new CommDetailDismissOnlyListener(this, dialog));
					adapter.notifyDataSetChanged();
				}
				else // no span to show
				{
					// With no links, an MMS opens its view intent, while an SMS does nothing.
					if (listItem.isMms()) // MMS
					{
						Intent viewIntent = listItem.getViewIntent();
						if (viewIntent != null)
						{
							// FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once
							// the user leaves it.
							viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							// Only message type 5 gets the display name and MMS id extras.
							if (listItem.getMessageType() == 5)
							{
								viewIntent.putExtra("DisplayName", displayName);
								viewIntent.putExtra("MmsId", listItem.getId());
							}
							startActivity(viewIntent);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// long click on a list item
	final void onListItemLongClick(int position)
	{
		try
		{
			// Positions are guarded and dispatched by item type in the same way as
			// onListItemClick, but here type 1 opens the call log popup and type 2 opens the
			// message popup.
			if (listItems != null && position < listItems.size())
			{
				HashMap mapEntry = (HashMap) listItems.get(position);
				if (mapEntry != null)
				{
					CommDetailItem commDetailItem = (CommDetailItem) mapEntry.get("CommDetailItem");
					if (commDetailItem != null)
					{
						int type = commDetailItem.getItemType();
						if (type == 1) // call log
						{
							CallLogEntry callLogEntry = commDetailItem.getCallLogEntry();
							if (callLogEntry != null)
								showCallLogPopup(callLogEntry);
						}
						else if (type == 2) // sms or mms
						{
							ListItem listItem = commDetailItem.getMessage();
							if (listItem != null)
								showSmsPopup(listItem);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// popup for choosing the activity type
    final void showActivityTypePopup(int viewId)
	{
		try
		{
			AlertDialog alertDialog = new AlertDialog.
					Builder(BearDialerCommDetailActivity.this).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.popup_select_activity_type);
			RelativeLayout incomingLayout = (RelativeLayout) window.findViewById(R.id.RelativeLayout_SelectActivityType_CallLogIncoming);
			RelativeLayout outgoingLayout = (RelativeLayout) window.findViewById(R.id.RelativeLayout_SelectActivityType_CallLogOutgoing);
			RelativeLayout missedLayout = (RelativeLayout) window.findViewById(R.id.RelativeLayout_SelectActivityType_CallLogMissed);
			RelativeLayout callLayout = (RelativeLayout) window.findViewById(R.id.RelativeLayout_SelectActivityType_CallLog);
			RelativeLayout messageLayout =  (RelativeLayout) window.findViewById(R.id.RelativeLayout_SelectActivityType_Message);
			RelativeLayout bothLayout = (RelativeLayout) window.findViewById(R.id.RelativeLayout_SelectActivityType_CallLogAndMsg);
			Button cancelButton = (Button) window.findViewById(R.id.Button_Popup_SelectActivityType_Cancel);
			RelativeLayout showAllLayout = (RelativeLayout) window.findViewById(R.id.RelativeLayout_SelectActivityType_IntegrateAllSms);
			TextView showNumberText = (TextView) window.findViewById(R.id.TextView_Popup_SelectActivityType_IntegrateAllSms);
			ImageView showNumberImageView = (ImageView) window.findViewById(R.id.ImageView_Popup_SelectActivityType_IntegrateAllSms);

			// The "all messages" check is shown as checked when the limit is -1 or the count does
			// not exceed the limit. For example, a limit of 50 with 30 messages is checked, and
			// with 80 messages it is unchecked.
			if (BearDialerCommDetailActivity.messageLimit == -1)
			{
				showNumberImageView.setImageResource(R.drawable.check_001_checked);
				showNumberImageView.setColorFilter(this.themeColor);
			}
			else if (BearDialerCommDetailActivity.messageCount <= BearDialerCommDetailActivity.messageLimit)
			{
				showNumberImageView.setImageResource(R.drawable.check_001_checked);
				showNumberImageView.setColorFilter(this.themeColor);
			}
			else
				showNumberImageView.setImageResource(R.drawable.check_001_unchecked);
			
			// The view mode listener receives the current view id, presumably so that it can
			// reload with the same type.
			showAllLayout.setOnClickListener(new CommDetailViewModeListener(this, alertDialog, viewId));
			// highlight the current type and set on click events
			int colorRef = ThemeHelper.resolveDrawable(this, R.attr.selector_selected, R.drawable.selector_selected);
			if (viewId == 1)
				callLayout.setBackgroundResource(colorRef);
			else if (viewId == 2)
				messageLayout.setBackgroundResource(colorRef);
			else if (viewId == 3)
				bothLayout.setBackgroundResource(colorRef);
			else if (viewId == 4)
				incomingLayout.setBackgroundResource(colorRef);
			else if (viewId == 5)
				outgoingLayout.setBackgroundResource(colorRef);
			else if (viewId == 6)
				missedLayout.setBackgroundResource(colorRef);
			// Every type listener receives the current view id along with the dialog.
			callLayout.setOnClickListener(new CommDetailModeOneListener(this, alertDialog, viewId));
			messageLayout.setOnClickListener(new CommDetailModeTwoListener(this, alertDialog, viewId));
			bothLayout.setOnClickListener(new CommDetailModeThreeListener(this, alertDialog, viewId));
			incomingLayout.setOnClickListener(new CommDetailModeFourListener(this, alertDialog, viewId));
			outgoingLayout.setOnClickListener(new CommDetailModeFiveListener(this, alertDialog, viewId));
			missedLayout.setOnClickListener(new CommDetailModeSixListener(this, alertDialog, viewId));
			cancelButton.setOnClickListener(new CommDetailDismissOnlyListener(this, alertDialog));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// runs a menu entry
	final void onMenuItemSelected(int itemId)
	{
		try
		{
			// The case numbers match the order of buildMenuItems and the ids passed by
			// showCallLogMenu: 0 contact, 1 timeline, 2 call diary, 3 call statistics, 4 SMS
			// diary, 5 SMS statistics, 6 settings.
			switch (itemId)
			{
				case 0:
					// The contact map's value for a name is an Integer contact id, which is
					// unboxed below to open that contact.
					boolean isContact = serviceBinder != null && serviceBinder.getContactIndex() != null
							&& serviceBinder.getContactIndex().getContactMap().containsKey(displayName);
					// Both view and save need the service binder and the service loading flag.
					if (isContact)
					{
						if (serviceBinder != null && BearDialerService.loading)
						{
							ContactIndex contactIndex = serviceBinder.getContactIndex();
							if (contactIndex != null)
							{
								HashMap map = contactIndex.getContactMap();
								if (map != null && map.containsKey(displayName))
									ThemeHelper.viewContact(BearDialerCommDetailActivity.this, ((Integer) map.get(displayName)).intValue());
							}
						}
					}
					else
					{
						// Saving needs the binder and the service loading flag, just as viewing
						// does. Without them, case 0 does nothing.
						if (serviceBinder != null && BearDialerService.loading)
							ThemeHelper.addContact(BearDialerCommDetailActivity.this, serviceBinder, displayName);
					}
					break;
				case 1:
					// Timeline, SMS diary and SMS statistics only open an info window titled with
					// the entry's name.
					ThemeHelper.showInfoWindow(BearDialerCommDetailActivity.this,  getString(R.string.Timeline), null);
					break;
				case 2:
					ThemeHelper.openCallDiary(BearDialerCommDetailActivity.this, displayName);
					break;
				case 3:
					ThemeHelper.openCallStatistics(BearDialerCommDetailActivity.this, displayName);
					break;
				case 4:
					ThemeHelper.showInfoWindow(BearDialerCommDetailActivity.this, getString(R.string.SmsDiary), null);
					break;
				case 5:
					ThemeHelper.showInfoWindow(BearDialerCommDetailActivity.this, getString(R.string.SmsStatistics), null);
					break;
				case 6:
					ThemeHelper.openSettings(BearDialerCommDetailActivity.this);
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// context menu of the bottom menu button
	final void showCallLogMenu()
	{
		try
		{
			final AlertDialog popupMenu = new AlertDialog.Builder(this).create();
			// The window is fetched before show and tested for null. When it is null, the dialog
			// is still shown but stays without the custom layout.
			Window window = popupMenu.getWindow();
			CallDiaryStore callDiary = null;
			CallLogStore callLogStore = null;
			if (serviceBinder != null)
			{
				callLogStore = serviceBinder.getCallLogStore();
				callDiary = serviceBinder.getCallDiaryStore();
			}
			else
				callLogStore = null;
			// show popup menu
			popupMenu.show();
			if (window != null)
			{
				window.setContentView(R.layout.popup_contextmenu_calllogdetail);
				RelativeLayout diaryLayout = (RelativeLayout) popupMenu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Diary);
				RelativeLayout statisticsLayout = (RelativeLayout) popupMenu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Statistics);
				RelativeLayout contactLayout = (RelativeLayout) popupMenu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Contact);
				RelativeLayout settingLayout = (RelativeLayout) popupMenu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Setting);
				RelativeLayout smsDiaryLayout = (RelativeLayout) popupMenu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_SmsDiary);
				RelativeLayout smsStatisticsLayout = (RelativeLayout) popupMenu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_SmsStatistics);
				RelativeLayout timelineLayout =  (RelativeLayout) popupMenu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Timeline);
				TextView diaryText =  (TextView) popupMenu.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Diary);
				TextView statisticsText =  (TextView) popupMenu.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Statistics);
				TextView smsDiaryText =  (TextView) popupMenu.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_SmsDiary);
				TextView smsStatisticsText =  (TextView) popupMenu.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_SmsStatistics);
				TextView timelineText =  (TextView) popupMenu.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Timeline);
				ScrollView scrollView = (ScrollView) popupMenu.findViewById(R.id.ScrollView_ContextMenu_CallLogDetail);
				TextView contactText = (TextView) popupMenu.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Contact);
				ImageView contactImage = (ImageView) popupMenu.findViewById(R.id.ImageView_Popup_ContextMenu_CallLogDetail_Contact);
				// The header text is set only when a display name exists, so the layout's own text
				// remains otherwise.
				if (displayName != null && !"".equals(displayName))
				{
					TextView infoText = (TextView) popupMenu.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Info);
					infoText.setText(displayName);
				}
				Button cancelButton = (Button) popupMenu.findViewById(R.id.Button_Popup_ContextMenu_CallLogDetail_Cancel);
				boolean isContact = false;
				// The contact check needs the binder and the service loading flag. Without them,
				// the row reads Save Contact.
				if (serviceBinder != null && BearDialerService.loading)
				{
					ContactIndex contactIndex = serviceBinder.getContactIndex();
					if (contactIndex.getContactMap().containsKey(BearDialerCommDetailActivity.displayName))
						isContact = true;
				}
				if (isContact)
				{
					contactText.setText(getString(R.string.ViewContact));
					contactImage.setImageResource(R.drawable.header_contact);
					contactImage.setColorFilter(this.themeColor);
				}
				else
				{
					contactText.setText(getString(R.string.SaveContact));
					contactImage.setImageResource(R.drawable.header_save);
					contactImage.setColorFilter(this.themeColor);
				}
				boolean callLogEnable =  false;
				boolean diaryEnable =  false;

				if (callLogStore != null)
				    callLogEnable = callLogStore.hasEntry(displayName);
				// The call diary and statistics rows become active only when the diary counts at
				// least one call for this name.
				if (callDiary != null && callDiary.getCallCount(displayName) > 0)
					diaryEnable = true;
				// timeline and sms entries are shown grayed out
				timelineText.setTextColor(this.grayColor);
				timelineText.setText(getString(R.string.Timeline) + " (++)");
				smsDiaryText.setTextColor(grayColor);
				smsStatisticsText.setTextColor(grayColor);
				smsDiaryText.setText(getString(R.string.SmsDiary) + " (++)");
				smsStatisticsText.setText(getString(R.string.SmsStatistics) + " (++)");
				// Without diary calls, the two diary rows are grayed and also get no listener.
				if (!diaryEnable)
				{
					diaryText.setTextColor(this.grayColor);
					statisticsText.setTextColor(this.grayColor);
				}
				else
				{
					// The ids 2 and 3 select the call diary and call statistics cases of
					// onMenuItemSelected.
					diaryLayout.setOnClickListener(new CommDetailMenuClickListener(this, popupMenu, 2));
					statisticsLayout.setOnClickListener(new CommDetailMenuClickListener(this, popupMenu, 3));
				}
				// The contact and settings rows are always active, mapped to ids 0 and 6.
				contactLayout.setOnClickListener(new CommDetailMenuClickListener(this, popupMenu, 0));
				settingLayout.setOnClickListener(new CommDetailMenuClickListener(this, popupMenu, 6));
				cancelButton.setOnClickListener(new CommDetailCloseListener(this, popupMenu));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// recreates the activity on theme or layout change, reloads on format change
	private boolean checkSettingsChanged()
	{
		boolean isRecreatingActivity = false;
		try
		{
			// A theme or layout change cannot be applied in place. The activity finishes with no
			// transition animation and is reopened for the same name, and returning true tells
			// onResume to skip its own refresh.
			if (savedLayoutMode != AppSettings.displayStyle || savedTheme != AppSettings.theme)
			{
				Logger.log("BearDialerCommDetailActivity", "recreating activity ...........");
				finish();
				this.overridePendingTransition(0, 0);
				ThemeHelper.openCommDetail(this, displayName);
				isRecreatingActivity = true;
			}
			else
			{
				// Date, time and display changes only need new rows. The snapshot is updated
				// first, so the next resume does not reload again, and then a load starts with
				// load mask 0 instead of the -1 used elsewhere.
				if (savedDateStyle != AppSettings.dateStyle || savedTimeStyle != AppSettings.timeStyle
						|| savedDisplayNumber != AppSettings.displayNumber || savedDisplayLocationOnList !=  AppSettings.displayLocationOnList)
				{
					savedDateStyle = AppSettings.dateStyle;
					savedTimeStyle = AppSettings.timeStyle;
					dateFormat = ThemeHelper.getDateFormat(0, savedDateStyle, 0,  0);
					savedDisplayNumber = AppSettings.displayNumber;
					savedDisplayLocationOnList = AppSettings.displayLocationOnList;
					startDetailThread(displayName, AppSettings.integrateMsgLimit, 0,  0);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isRecreatingActivity;
	}
	// build menu items
	final void buildMenuItems()
	{
		try
		{
			boolean isContact;

			// Both lists are cleared first, so a missing binder or contact index leaves them empty
			// rather than stale.
			menuLabels.clear();
			menuIcons.clear();
			if (serviceBinder == null || serviceBinder.getContactIndex() == null) return;
			// check whether the name is a contact
			isContact = serviceBinder.getContactIndex().getContactMap().containsKey(displayName);
			// contact or save
			if (isContact)
			{
				menuLabels.add(getString(R.string.ViewContact));
				menuIcons.add(Integer.valueOf(R.drawable.header_contact));
			}
			else
			{
				menuLabels.add(getString(R.string.SaveContact));
				menuIcons.add(Integer.valueOf(R.drawable.header_save));
			}
			menuLabels.add(getString(R.string.Timeline) + " (++)");
			menuIcons.add(Integer.valueOf(R.drawable.header_timeline));

			menuLabels.add(getString(R.string.CallDiary));
			menuIcons.add(Integer.valueOf(R.drawable.header_call_diary));
			menuLabels.add(getString(R.string.CallStatistics));
			menuIcons.add(Integer.valueOf(R.drawable.header_call_statistics));
			// The two SMS labels are added before their icons, but since both lists grow in the
			// same order, index i still pairs label and icon. With a binder, each list holds seven
			// entries.
			menuLabels.add(getString(R.string.SmsDiary) + " (++)");
			menuLabels.add(getString(R.string.SmsStatistics) + " (++)");
			menuIcons.add(Integer.valueOf(R.drawable.header_sms_diary));
			menuIcons.add(Integer.valueOf(R.drawable.header_sms_statistics));

			menuLabels.add(getString(R.string.Setting));
			menuIcons.add(Integer.valueOf(R.drawable.header_setting));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// adds a row to the link selection list
	public void addUrlEntry(String url, URLSpan span, int type)
	{
		try
		{
			if (urlEntries != null)
			{
				// Each row is a map that the selection adapter reads by key. The two show flags
				// are always false, "Url" holds the span, which is null for the MMS View row, and
				// "Type" is 0, 1 or 2.
				HashMap rowItem = new HashMap();
				rowItem.put("Label", url);
				rowItem.put("IsShow1", false);
				rowItem.put("IsShow2", false);
				rowItem.put("Url", span);
				rowItem.put("Type", type);
				// The row background is resolved from the theme, with the white selector drawable
				// as the fallback.
				rowItem.put("BkImageId", ThemeHelper.resolveDrawable(this, R.attr.selector_white_normal, R.drawable.selector_white_normal));
				urlEntries.add(rowItem);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// Closing with no transition animation matches how checkSettingsChanged finishes the
			// activity.
			finish();
			this.overridePendingTransition(0, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// set saved settings
			savedTheme = AppSettings.theme;
			savedLayoutMode = AppSettings.displayStyle;
			savedDateStyle = AppSettings.dateStyle;
			savedTimeStyle = AppSettings.timeStyle;
			savedDisplayNumber = AppSettings.displayNumber;
			savedDisplayLocationOnList = AppSettings.displayLocationOnList;
			
			// set theme before call super and setContentView
			ThemeHelper.applyTheme(this, AppSettings.theme);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_comm_detail);
			// The gray color is resolved right after the layout is set, using the theme that
			// applyTheme installed.
			this.grayColor = ThemeHelper.resolveColor(this, R.attr.menu_gray, Color.LTGRAY);
			// get device id
			final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// A refused read leaves deviceId null; an exception in any later step skips the rest
			// of onCreate, leaving later views, listeners and the receiver unset.
			try
			{
				// getDeviceId throws SecurityException when the phone state permission is denied.
				// That case is caught locally, so setup continues with a null id.
				deviceId = tm.getDeviceId();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			// The hash is computed even when the device id stayed null.
			hashedDeviceId = ServiceUtils.hashDeviceId(deviceId);
			// new load broker
			dataLoader = new DataLoader(this);
			// get display metrics
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// get color from theme
			themeColor = ThemeHelper.resolveColor(this, R.attr.theme_color, Color.BLUE);
			screenHeight = metrics.heightPixels;
			screenWidth = metrics.widthPixels;
			// assigned ui views/controls
			listView = (ListView) findViewById(R.id.ListView_CommDetail);
			bottomTypeView = (ImageView) findViewById(R.id.ImageView_CommDetail_Bottom_Type);
			bottomMenuView = (ImageView) findViewById(R.id.ImageView_CommDetail_Bottom_Menu);
			headerNameView = (TextView) findViewById(R.id.TextView_CommDetail_Header_DisplayName);
			ipCallView = (ImageView) findViewById(R.id.ImageView_CommDetail_Bottom_IPCall);
			callView = (ImageView) findViewById(R.id.ImageView_CommDetail_Bottom_Call);
			messageView = (ImageView) findViewById(R.id.ImageView_CommDetail_Bottom_Message);
			scrollHintView = (TextView) findViewById(R.id.TextView_CommDetail_Header_ScrollHint);
			menuWheelLayout = (RelativeLayout ) findViewById(R.id.RelativeLayout_MenuWheel);
			menuWheelCanvas = (SurfaceView ) findViewById(R.id.SurfaceView_MenuWheel_Canvas);

			// Setting an adapter on listItems ties the list view to the rows the loader fills. The
			// item width passed in is one sixth of the screen width.
			adapter = new CommDetailAdapter(this, listItems,
					R.layout.listview_item_comm_detail, null, null, screenWidth/ 6);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnItemLongClickListener(itemLongClickListener);
			listView.setOnScrollListener(scrollListener);
			// attach on click listener
			bottomTypeView.setOnClickListener(buttonClickListener);
			bottomMenuView.setOnClickListener(buttonClickListener);
			ipCallView.setOnClickListener(buttonClickListener);
			callView.setOnClickListener(buttonClickListener);
			messageView.setOnClickListener(buttonClickListener);
			// attach touch listener
			bottomTypeView.setOnTouchListener(touchListener);
			bottomMenuView.setOnTouchListener(touchListener);
			ipCallView.setOnTouchListener(touchListener);
			callView.setOnTouchListener(touchListener);
			messageView.setOnTouchListener(touchListener);
			// a long press on the menu icon shows the menu wheel
			bottomMenuView.setOnLongClickListener(longClickListener);

			// hide scroll hint and menu wheel
			scrollHintView.setVisibility(View.GONE);
			// The scroll hint and the menu wheel start hidden. The long-press listener on the menu
			// button can show the wheel later.
			menuWheelLayout.setVisibility(View.GONE);
			// set menu wheel view
			surfaceHolder = menuWheelCanvas.getHolder();
			// The icon size is computed from 28 dp using BearDialerActivity's density.
			this.iconSize = DisplayUtils.dpToPx(28.0F,  BearDialerActivity.density);
			// surface view
			surfaceHolder.addCallback(surfaceCallback);
			// A translucent surface placed on top of the window lets the wheel's transparent
			// pixels show the list underneath.
			surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
			menuWheelCanvas.setZOrderOnTop(true);
			// register broadcast receiver
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.privoro.beardialer.broadcast.action.show_info_window");
			intentFilter.addAction("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded");
			intentFilter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
			intentFilter.addAction("com.privoro.beardialer.broadcast.action.sms_chat_history_changed");
			intentFilter.addAction("com.privoro.beardialer.broadcast.action.calllog_changed");
			intentFilter.addAction("com.privoro.beardialer.broadcast.action.warning_kitkat_sms");
			intentFilter.addAction("com.privoro.beardialer.broadcast.action.logined");

			// register broadcast listener control
			registerReceiver(eventReceiver, intentFilter);
			// start & bind service
			if (!ServiceUtils.isServiceRunning(this, "com.privoro.beardialer.BearDialerService"))
			{
				serviceIntent = new Intent(this, BearDialerService.class);
				startService(serviceIntent);
			}
			bindService(new Intent(this, BearDialerService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
			// handle the starting intent
			handleIntent(getIntent(), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		try
		{
			Logger.log("BearDialerCommDetailActivity", "onDestory() #########################");
			try
			{
				// unbindService throws IllegalArgumentException when the connection was never
				// bound. That case is caught locally, so the listener is still cleared and the
				// receiver still unregistered.
				unbindService(serviceConnection);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			if (serviceBinder != null) serviceBinder.setListener(null);
			unregisterReceiver(eventReceiver);
			super.onDestroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Mode 1 reloads the list at once for the name carried by the new intent.
		handleIntent(intent, 1);
	}

	@Override
	public void onPause()
	{
		try
		{
			Logger.log("BearDialerCommDetailActivity", "onPause()");
			// The service flag tracks whether this detail screen is in the foreground: false on
			// pause, true on resume.
			BearDialerService.callLogDetailVisible = false;
			super.onPause();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		try
		{
			Logger.log("BearDialerCommDetailActivity", "onResume !!!!!!!!!!!!");
			super.onResume();
			// When the settings check reopens the activity, this instance neither marks itself
			// visible nor refreshes.
			if (!checkSettingsChanged())
			{
				BearDialerService.callLogDetailVisible = true;
				// Tracker-driven reloads are skipped while login is required, and they always run
				// with forceRefresh set to true.
				if (!ThemeHelper.isLoginRequired(this))
					refreshTrackers(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
