/*
 * Shows every call logged under one display name as a scrollable list, newest first and optionally
 * limited to one call direction, and offers dialogs to call, message, save or view the contact,
 * delete an entry and open related screens. The activity binds to the background service and reads
 * its call diary, call log and contact index. refreshCallLogDetail turns the diary group for the
 * current name into maps in detailItems, which the list adapter renders. Static fields hold the
 * current name, the filter type and a settings snapshot taken at creation, so onResume can compare
 * them with AppSettings and either restart the activity or rebuild the list. Listener objects for
 * clicks, touches, scrolling, broadcasts, the service connection and the menu-wheel surface are
 * each built with this activity as argument.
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
import android.provider.CallLog;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.privoro.beardialer.common.CallLogGroup;
import com.privoro.beardialer.common.DisplayUtils;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.util.ActivityStateTracker;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.f.ContactIndex;
import com.privoro.beardialer.util.Logger;
import com.privoro.beardialer.ui.CallLogAdapter;
import com.privoro.beardialer.helper.ThemeHelper;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class BearDialerCallLogDetailActivity extends Activity {

	/**
	 * Starts null; refreshCallLogDetail, showContextMenu, handleMenuItemClick and buildMenuItems
	 * test it before reading the call diary, call log or contact index from it.
	 */
	BearDialerServiceBinder serviceFacade = null;
	
	/** 
	 * item of call log detail list - HashMap<String, Object>
	 * key - Date, DateStr, Type, TypeStr, Address, Location, InfoStr, DisplayName, SetDbId, IsDisplayLocation, IsDisplayContactPhoto
	 */
	ArrayList<HashMap<String, Object>> detailItems = new ArrayList<HashMap<String, Object>>();
	private String pendingDisplayName = "";
	/**
	 * Static, so this name and displayType below are shared by every instance; handleShowIntent
	 * fills them from the intent, and refreshCallLogDetail overwrites the name with the one it was
	 * asked to show.
	 */
	static String displayName = "";
	
	/**
	 * Screen size in pixels, written in onCreate from the display metrics; screenWidth / 6 becomes
	 * the size argument of the list adapter, e.g. 180 on a 1080-pixel-wide screen.
	 */
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	private InputMethodManager inputMethodManager;
	/**
	 * Settings snapshot taken in onCreate and compared with AppSettings by checkSettingsChanged on
	 * each resume; being static, these values carry over between instances until the next onCreate
	 * overwrites them.
	 */
	private static int lastDisplayStyle;
	private static int lastTheme;
	private static int lastDateStyle;
	private static int lastTimeStyle;
	/**
	 * Whether list rows add the phone number and the location; copied from AppSettings in
	 * onCreate, and again by checkSettingsChanged when either differs.
	 */
	private static boolean displayNumber = false;
    private static boolean displayLocation = false;
	/**
	 * Call-type filter given to refreshCallLogDetail: 1 incoming, 2 outgoing, 3 missed, and any
	 * other value keeps all types.
	 */
	static int displayType = 0;
	
    private RelativeLayout rootLayout;
	private ListView callLogList;
	TextView headerDisplayName;
	TextView headerScrollHint;
	private ImageView bottomMenuIcon;
	private ImageView bottomTypeIcon;
	private ImageView bottomIpCallIcon;
	private ImageView bottomCallIcon;
	private ImageView bottomMessageIcon;
	RelativeLayout menuWheelLayout;
	SurfaceView menuWheelCanvas;
	/**
	 * Built in onCreate over detailItems itself, so refreshCallLogDetail only refills that list
	 * and calls notifyDataSetChanged.
	 */
	private CallLogAdapter callLogAdapter;
	/**
	 * Parallel lists filled by buildMenuItems: the title at index i goes with the icon at index i,
	 * and the positions match the item codes that handleMenuItemClick switches on.
	 */
	ArrayList<String> menuTitles= new ArrayList<String>();
	ArrayList<Integer> menuIcons = new ArrayList<Integer>();
	ArrayList<Float> historyItems = new ArrayList<Float>();
	ArrayList<Float> recentItems = new ArrayList<Float>();
	int dragStartX = 0; 
	int dragStartY = 0;
	CallLogDetailHelper helper;
	int dragOffsetX = 0;
	int dragOffsetY = 0;
	float menuScale = 1.0f;
	float menuCenterX;
	float menuCenterY;
	float iconSizePx;
	Paint fillPaint = new Paint();
	Paint strokePaint = new Paint();
	RectF wheelBounds = new RectF();
	RectF wheelInnerBounds = new RectF();
	/**
	 * Icon tint; Color.BLUE only until onCreate resolves the theme attribute. menuGrayColor is the
	 * text color given to context-menu items that get no listener.
	 */
	private int themeColor = Color.BLUE;
	private int menuGrayColor;
	private Intent serviceIntent;
	SurfaceHolder surfaceHolder;
	
	ActivityStateTracker activityStateTracker;
	
	private LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	DateFormat dateFormat = null;
	
	/**
	 * Each listener object receives this activity when it is built, so it can reach the
	 * package-private fields and methods here.
	 */
	View.OnClickListener buttonClickListener = new BottomButtonClickListener(this);
	
	View.OnLongClickListener longClickListener = new BottomButtonLongClickListener(this);
	
	private BroadcastReceiver callLogReceiver = new CallLogDetailReceiver(this);
	
	AdapterView.OnItemClickListener itemClickListener = new DetailItemClickListener(this);
	
	AdapterView.OnItemLongClickListener itemLongClickListener = new DetailItemLongClickListener(this);
	
	private AbsListView.OnScrollListener scrollListener = new DetailScrollListener(this);
	
	private ServiceConnection serviceConnection = new DetailServiceConnection(this);
	
	View.OnTouchListener touchListener = new BottomButtonTouchListener(this);
	
	SurfaceHolder.Callback surfaceCallback = new MenuWheelSurfaceCallback(this);
	
	/**
	 * Acts only on the show action. updateLayout 1, from onNewIntent, rebuilds the list at once,
	 * while onCreate passes 0 so only the name and type are stored. A missing DisplayName extra
	 * leaves displayName null and skips the refresh; a missing DisplayType becomes 0, which means
	 * no filter.
	 */
	private void handleShowIntent(Intent intent, int updateLayout) {
		try {
			if("com.privoro.beardialer.broadcast.action.show".equals(intent.getAction())) {
				
				displayName = intent.getStringExtra("DisplayName");
				displayType = intent.getIntExtra("DisplayType", 0);
				
				if(updateLayout == 1 && displayName != null) {
					refreshCallLogDetail(displayName, displayType, 0, -1);
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds detailItems for one display name. selection filters by call type and picks the
	 * bottom type icon, and inserts and deletes only decide whether to scroll afterwards. Rows are
	 * built only when the service is bound, its loading flag is set and the diary index has the
	 * name; otherwise the list stays empty, but the adapter is still notified. Example: a group of
	 * five calls, two of them missed, with selection 3 yields two rows, both missed.
	 */
	final void refreshCallLogDetail(String restrictedDisplayName, int selection, int inserts, int deletes) {
		try {
			Logger.log("BearDialerCallLogDetailActivity", "refreshCallLogDetail() ......................");
			
			// Any selection other than 1, 2 or 3 keeps the generic call-log icon, e.g. 0 from a
			// show intent without a DisplayType extra.
			int typeResId = R.drawable.header_action_calllog;
			switch(selection) {
			case 1:
				typeResId = R.drawable.header_action_calllog_incoming;
				break;
			case 2:
				typeResId = R.drawable.header_action_calllog_outgoing;
				break;
			case 3:
				typeResId = R.drawable.header_action_calllog_missed;
				break;
			}
			
			try {
				bottomTypeIcon.setImageResource(typeResId);
				bottomTypeIcon.setColorFilter(themeColor);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			
			// Cleared before any check, so a failed lookup leaves an empty list rather than the
			// rows of the previous name.
			detailItems.clear();
			
			displayName = restrictedDisplayName;
			
			if(serviceFacade != null && BearDialerService.loading) {
				CallDiaryStore callDiary = serviceFacade.getCallDiaryStore();
				if(callDiary != null) {
					boolean isDisplayPhoto = AppSettings.displayContactPhoto;
					// The index map gives the position of the name's group in the group list, and
					// the group is then fetched by that position.
					HashMap<String, Integer> callLogIndex = callDiary.getIndexMap();
					ArrayList<CallLogGroup> callLogGroups = callDiary.getGroups();
					if(callLogIndex != null && callLogIndex.containsKey(restrictedDisplayName)) {
						CallLogGroup item = callLogGroups.get(callLogIndex.get(restrictedDisplayName).intValue());
						if(callDiary != null) {
							// The name's calls are marked as read in the diary as soon as they are
							// listed.
							callDiary.markAsRead(restrictedDisplayName);
						}
						
						if(item != null) {
							ArrayList<CallLogEntry> details = item.getEntries();
							if(details != null) {
								// Date and time formats come separately from the current styles
								// and are combined per row by formatDateTime.
								DateFormat dateFormat = ThemeHelper.getDateFormat(0, AppSettings.dateStyle, 0, 0);
								DateFormat timeFormat = ThemeHelper.getDateFormat(0, 0, AppSettings.timeStyle, 0);
								
								// newest entries first
								for(int i = details.size() - 1; i >= 0; i--) {
									CallLogEntry entry = details.get(i);
									int type = entry.getType();
									
									// skip type that is not selected
									switch(selection) {
									// Cases 1, 2 and 3 skip entries of other types; any other
									// selection matches no case and keeps every entry.
									case 1:
										if(type != CallLog.Calls.INCOMING_TYPE) {
											continue;
										}
										break;
									case 2:
										if(type != CallLog.Calls.OUTGOING_TYPE) {
											continue;
										}
										break;
									case 3:
										if(type != CallLog.Calls.MISSED_TYPE) {
											continue;
										}
										break;
									}
									
									// One map per shown call, holding the keys listed on
									// detailItems; the adapter reads the row from them.
									HashMap<String, Object> map = new HashMap<String, Object>();
							        String address = entry.getAddress();
							        long date = entry.getDate();
							        int duration = entry.getDuration();
							        String dateStr = ThemeHelper.formatDateTime(dateFormat, timeFormat, new Date(date));
					            	String location = entry.getLocation();
					            	HashSet<Integer> dbIds = entry.getDbIds();
							        
							        // InfoStr is the row's second text: a duration for answered
							        // and unknown calls, or a ringing time for missed ones,
							        // followed by the optional location and number lines.
							        StringBuilder infoBuilder = new StringBuilder();
							        String typeStr = "";
							        
							        switch(type) {
							        	case CallLog.Calls.INCOMING_TYPE:
							        	{
							        		infoBuilder.append(getString(R.string.DurationShort));
							        		typeStr = getString(R.string.Incoming);
							        		infoBuilder.append(": " + ServiceUtils.formatDuration(duration));
							        		break;
							        	}
							        	case CallLog.Calls.OUTGOING_TYPE:
							        	{
							        		infoBuilder.append(getString(R.string.DurationShort));
							        		typeStr = getString(R.string.Outgoing);
							        		infoBuilder.append(": " + ServiceUtils.formatDuration(duration));
							        		break;
							        	}
							        	// Missed calls append the raw duration value with the
							        	// SecondShort suffix instead of formatDuration, e.g. a
							        	// value of 12 is written as 12 followed by that suffix.
							        	case CallLog.Calls.MISSED_TYPE:
							        	{
							        		infoBuilder.append(getString(R.string.Ringing));
							        		typeStr = getString(R.string.Missed);
							        		infoBuilder.append(": " + duration + getString(R.string.SecondShort));
							        		break;
							        	}
							        	default:
							        	{
							        		infoBuilder.append(getString(R.string.DurationShort));
							        		typeStr = getString(R.string.UnknownType);
							        		infoBuilder.append(": " + ServiceUtils.formatDuration(duration));
							        		break;
							        	}
							        }
							        
							        // display location if available
							        if(location != null && !"".equals(location) && displayLocation) {
							        	infoBuilder.append("\n" + getString(R.string.LocationShort) + ": " + location);
							        }
							        
							        // display address if necessary
							        if(displayNumber) {
							        	infoBuilder.append("\n" + getString(R.string.NumberShort) + ": " + address);
							        }
									
									// Date keeps the raw timestamp and SetDbId the set of database
									// ids of this entry, alongside the display strings.
									map.put("Date", date);
									map.put("DateStr", dateStr);
									map.put("Type", type);
									map.put("TypeStr", typeStr);
									map.put("Address", address);
									map.put("Location", location);
									map.put("InfoStr", infoBuilder.toString());
									map.put("DisplayName", restrictedDisplayName);
									map.put("SetDbId", dbIds);
									// Both display flags are copied into every row, so a settings
									// change reaches the rows only through another refresh.
									map.put("IsDisplayLocation", displayLocation);
									map.put("IsDisplayContactPhoto", isDisplayPhoto);
									detailItems.add(map);
								}
								
								// The header shows the group's display name and is set only when
								// the group has an entry list.
								headerDisplayName.setText(item.getDisplayName());
							}
						}
					}
				}
			}
			
			callLogAdapter.notifyDataSetChanged();
			
			// Scrolls to the last row only for the (0, -1) pair that handleShowIntent and
			// resumeLayout pass; checkSettingsChanged passes (0, 0), so a format change keeps the
			// scroll position.
			if(detailItems.size() > 0 && inserts == 0 && deletes == -1) {
				callLogList.setSelection(detailItems.size() - 1);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the list only when the service is loaded and bound and the state tracker reports a
	 * change for this activity. The change mark is cleared even when refreshList is false, so the
	 * same change is not handled twice.
	 */
	final void resumeLayout(boolean refreshList) {
		try {
			Logger.log("BearDialerCallLogDetailActivity", "resumeLayout() ..........");
			
			if(BearDialerService.loading && serviceFacade != null && activityStateTracker != null
					&& activityStateTracker.hasChanged("BearDialerCallLogDetailActivity")) {
				if(refreshList)	
					refreshCallLogDetail(displayName, displayType, 0, -1);
				
				activityStateTracker.clearChanged("BearDialerCallLogDetailActivity");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// popup menu
	final void showLongPressMenu(int dbId) {
		// Opens the detail dialog for one call, looked up by its database id; an unknown id or a
		// missing entry map returns without showing anything. The dialog offers contact, call, IP
		// call, message, remove and cancel buttons, and each gets its own listener object that is
		// handed the dialog.
		try {
			// get contact and call details
			HashMap<Integer, CallLogEntry> recordInfoMap = serviceFacade.getCallDiaryStore().getEntriesById();
			if(recordInfoMap == null || !recordInfoMap.containsKey(dbId)) {
				return;
			}
			
			CallLogEntry entry = recordInfoMap.get(dbId);
			String callName = entry.getName();
			String callAddress = entry.getAddress();
			String messageNumber = entry.getMessageNumber();
			String location = entry.getLocation();
			long callTime = entry.getDate();
			int callType = entry.getType();
			
			// Same date and time formatting as the list rows, so the dialog shows the call time as
			// the row does.
			DateFormat dateFormat = ThemeHelper.getDateFormat(0, AppSettings.dateStyle, 0, 0);
            DateFormat timeFormat = ThemeHelper.getDateFormat(0, 0, AppSettings.timeStyle, 0);
        	String dateTime = ThemeHelper.formatDateTime(dateFormat, timeFormat, new Date(callTime));
        	
        	// begin to show popup menu
        	StringBuilder infoBuilder = new StringBuilder();
        	switch(callType) {
            	case CallLog.Calls.INCOMING_TYPE:
					infoBuilder.append(getString(R.string.IncomingLong) + "\n");
					break;
            	case CallLog.Calls.OUTGOING_TYPE:
            		infoBuilder.append(getString(R.string.OutgoingLong) + "\n");
            		break;
            	case CallLog.Calls.MISSED_TYPE:
            		infoBuilder.append(getString(R.string.MissedCallLong) + "\n");
            		break;
            	default:
            		infoBuilder.append(getString(R.string.UnknownType) + "\n");
            		break;
            }
        	
        	// The name line is added only when a name exists and is not just the number repeated.
        	if(callName != null && !"".equals(callName) && !callName.equals(callAddress)) {
        		infoBuilder.append(getString(R.string.DisplayName) + ": " + callName + "\n");
        	}
        	
        	infoBuilder.append(getString(R.string.Time) + ": " + dateTime + "\n");
        	
			// Without a number, the text ends in the newline after the time, which the trim below
			// removes.
			if(callAddress != null && !"".equals(callAddress)) {
				infoBuilder.append(getString(R.string.NumberShort) + ": " + callAddress);
			}
        	
        	// The contact map is keyed by name, so the call counts as a saved contact when its
        	// name is a key; that picks the View or Save label and icon.
        	HashMap<String, Integer> contactMap = serviceFacade.getContactIndex().getContactMap();
        	boolean isSavedContact = false;
        	if(contactMap.containsKey(callName)) {
        		isSavedContact = true;
        	}
        	
        	// show() comes before setContentView because AlertDialog installs its own content when
        	// first shown; setting the custom layout afterwards replaces it, and the findViewById
        	// calls below need that layout in place.
        	AlertDialog alert = (new AlertDialog.Builder(this)).create();
            alert.show();
            alert.getWindow().setContentView(R.layout.popup_longpress_calllog_detail);
            
            // title
            TextView title = (TextView) alert.findViewById(R.id.TextView_Popup_LongPressDialDetail_Info);
            
            RelativeLayout messageButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_Message);
            RelativeLayout callButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_Call);
            RelativeLayout iPCallButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_IPDial);
            RelativeLayout removeButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_Remove);
            Button cancelButton = (Button) alert.findViewById(R.id.Button_Popup_LongPressDialDetail_Cancel);
            RelativeLayout contactButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_LongPressDialDetail_Contact);
            ImageView contactIcon = (ImageView) alert.findViewById(R.id.ImageView_Popup_LongPressDialDetail_Contact);
            TextView contactText = (TextView) alert.findViewById(R.id.TextView_Popup_LongPressDialDetail_Contact);
            
            title.setText(infoBuilder.toString().trim());
            if(isSavedContact) {
            	contactText.setText(getString(R.string.ViewContact));
            	contactIcon.setImageResource(R.drawable.header_contact);
            	contactIcon.setColorFilter(themeColor);
            } else {
            	contactText.setText(getString(R.string.SaveContact));
            	contactIcon.setImageResource(R.drawable.header_save);
            	contactIcon.setColorFilter(themeColor);
            }
            
            // The contact listener receives isSavedContact together with the name and number; the
            // call listener also receives the location.
            contactButton.setOnClickListener(new CommDetailCallClickListener(this, serviceFacade, alert, isSavedContact, callName, callAddress));
            callButton.setOnClickListener(new CommDetailSendClickListener(this, serviceFacade, alert, callName, callAddress, location));
            // there is no IP prefix to dial with, so an IP call dials the number as the call row does
            iPCallButton.setOnClickListener(new CommDetailSendClickListener(this, serviceFacade, alert, callName, callAddress, location));
            // The message button uses the activity's current displayName and the entry's message
            // number, not the entry's own name and address.
            messageButton.setOnClickListener(new CommDetailSmsClickListener(this, serviceFacade, alert, displayName, messageNumber));
            // The remove listener gets the database id and the entry map in which it was found.
            removeButton.setOnClickListener(new RemoveButtonClickListener(this, alert, dbId, recordInfoMap));
            cancelButton.setOnClickListener(new CommDetailDismissOnlyListener(this, alert));
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds the options dialog for the whole name. Call diary and call statistics are wired only
	 * when the diary holds at least one call for the name. Timeline and both SMS items are always
	 * grayed, labelled with (++) and left without a listener. Contact and setting items always get
	 * listeners, with codes 0 and 6, and diary and statistics use 2 and 3, the same numbers
	 * handleMenuItemClick switches on.
	 */
	final void showContextMenu() {
		try {
			// popup menu
			AlertDialog alert = new AlertDialog.Builder(this).create();
			// The window is fetched before show(); when it is null, the custom layout and every
			// listener are skipped.
			Window myWindow = alert.getWindow();
			
			// Both stores stay null when the service is not bound, which makes the recent and
			// call-count checks below false.
			CallLogStore callLog = null;
			CallDiaryStore callDiary = null;
			if(serviceFacade != null) {
				callLog = serviceFacade.getCallLogStore();
				callDiary = serviceFacade.getCallDiaryStore();
			}
			
			alert.show();
			
			if(myWindow != null) {
				myWindow.setContentView(R.layout.popup_contextmenu_calllogdetail);
				
				RelativeLayout callDiaryButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Diary);
				RelativeLayout callStcButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Statistics);
				RelativeLayout saveContactButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Contact);
	            RelativeLayout settingButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Setting);
	            
	            RelativeLayout smsDiaryButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_SmsDiary);
	            RelativeLayout smsStcButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_SmsStatistics);
	            RelativeLayout timelineButton = (RelativeLayout) alert.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Timeline);
	            
	            TextView callDiaryLabel = (TextView) alert.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Diary);
	            TextView callStcLabel = (TextView) alert.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Statistics);
	            TextView smsDiaryLabel = (TextView) alert.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_SmsDiary);
	        	TextView smsStcLabel = (TextView) alert.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_SmsStatistics);
	        	TextView timelineLabel = (TextView) alert.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Timeline);
	            
	            ScrollView scrollView = (ScrollView) alert.findViewById(R.id.ScrollView_ContextMenu_CallLogDetail);
	            TextView saveContactLabel = (TextView) alert.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Contact);
	            ImageView saveContactIcon = (ImageView) alert.findViewById(R.id.ImageView_Popup_ContextMenu_CallLogDetail_Contact);
	            
	            // The info line keeps its layout text when displayName is null or empty.
	            if(displayName != null && !"".equals(displayName)) {
	            	((TextView) alert.findViewById(R.id.TextView_Popup_ContextMenu_CallLogDetail_Info)).setText(displayName);
	            }
	            
	            Button cancelButton = (Button) alert.findViewById(R.id.Button_Popup_ContextMenu_CallLogDetail_Cancel);
	            
	            boolean isKnownContact = false;
	            // Contact status is looked up only while the service is loaded; otherwise the item
	            // offers saving.
	            if(serviceFacade != null && BearDialerService.loading) {
	                if(serviceFacade.getContactIndex().getContactMap().containsKey(displayName)) {
	                	isKnownContact = true;
	                }
	            }
	            
	            if(isKnownContact) {
	            	saveContactLabel.setText(getString(R.string.ViewContact));
	            	saveContactIcon.setImageResource(R.drawable.header_contact);
	            	saveContactIcon.setColorFilter(themeColor);
	            } else {
	            	saveContactLabel.setText(getString(R.string.SaveContact));
	            	saveContactIcon.setImageResource(R.drawable.header_save);
	            	saveContactIcon.setColorFilter(themeColor);
	            }
	            
	            boolean isRecentItem = false;
	            if(callLog != null) {
	            	isRecentItem = callLog.hasEntry(displayName);
	            }
	            
	            boolean hasCallLogItem = false;
	            if(callDiary != null && callDiary.getCallCount(displayName) > 0) {
	            	hasCallLogItem = true;
	            }
	            
            	timelineLabel.setTextColor(menuGrayColor);
            	timelineLabel.setText(getString(R.string.Timeline) + " (++)");
            	
            	// Without calls under this name, the two call items are only grayed and get no
            	// listener.
            	if(hasCallLogItem) {
            		callDiaryButton.setOnClickListener(new ContextMenuItemClickListener(this, alert, 2));
        			callStcButton.setOnClickListener(new ContextMenuItemClickListener(this, alert, 3));
            	} else {
            		callDiaryLabel.setTextColor(menuGrayColor);
            		callStcLabel.setTextColor(menuGrayColor);
            	}
	            
	            smsDiaryLabel.setTextColor(menuGrayColor);
            	smsStcLabel.setTextColor(menuGrayColor);
            	smsDiaryLabel.setText(getString(R.string.SmsDiary) + " (++)");
            	smsStcLabel.setText(getString(R.string.SmsStatistics) + " (++)");
	            
				saveContactButton.setOnClickListener(new ContextMenuItemClickListener(this, alert, 0));
				settingButton.setOnClickListener(new ContextMenuItemClickListener(this, alert, 6));
	        	cancelButton.setOnClickListener(new CommDetailDismissOnlyListener(this, alert));
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Uses its own type codes: 1 call log, 2 message, 3 both, 4 incoming, 5 outgoing, 6 missed.
	 * These differ from the 1 to 3 selection codes in refreshCallLogDetail. Any other value
	 * highlights no row.
	 */
	final void showActivityTypeDialog(int currentType) {
		// The row matching currentType gets the theme's selected background, and every row's
		// listener receives both the current type and its own code.
		try {
			AlertDialog alert = (new AlertDialog.Builder(this)).create();
			alert.show();
			
			Window myWindow = alert.getWindow();
			myWindow.setContentView(R.layout.popup_select_activity_type);
			
			RelativeLayout ciButton = (RelativeLayout) myWindow.findViewById(R.id.RelativeLayout_SelectActivityType_CallLogIncoming);
			RelativeLayout coButton = (RelativeLayout) myWindow.findViewById(R.id.RelativeLayout_SelectActivityType_CallLogOutgoing);
			RelativeLayout cmButton = (RelativeLayout) myWindow.findViewById(R.id.RelativeLayout_SelectActivityType_CallLogMissed);
			RelativeLayout callLogButton = (RelativeLayout) myWindow.findViewById(R.id.RelativeLayout_SelectActivityType_CallLog);
            RelativeLayout msgButton = (RelativeLayout) myWindow.findViewById(R.id.RelativeLayout_SelectActivityType_Message);
            RelativeLayout allButton = (RelativeLayout) myWindow.findViewById(R.id.RelativeLayout_SelectActivityType_CallLogAndMsg);
            Button cancelButton = (Button) myWindow.findViewById(R.id.Button_Popup_SelectActivityType_Cancel);
            LinearLayout integrateAllSms = (LinearLayout) myWindow.findViewById(R.id.LinearLayout_SelectActivityType_IntegrateAllSms);
            
            // Resolves the selected-state drawable from the theme attribute, with
            // R.drawable.selector_selected passed as the fallback.
            int selectedBackgroundId  = ThemeHelper.resolveDrawable(this, R.attr.selector_selected, R.drawable.selector_selected);
            if(currentType == 1) {
            	callLogButton.setBackgroundResource(selectedBackgroundId);
            } else if(currentType == 2) {
            	msgButton.setBackgroundResource(selectedBackgroundId);
            } else if(currentType == 3) {
            	allButton.setBackgroundResource(selectedBackgroundId);
            } else if(currentType == 4) {
            	ciButton.setBackgroundResource(selectedBackgroundId);
            } else if(currentType == 5) {
            	coButton.setBackgroundResource(selectedBackgroundId);
            } else if(currentType == 6) {
            	cmButton.setBackgroundResource(selectedBackgroundId);
            }
            
            // The row for integrating all SMS is always hidden in this dialog.
            integrateAllSms.setVisibility(View.GONE);
            
            callLogButton.setOnClickListener(new ActivityTypeClickListener(this, alert, currentType, 1));
        	msgButton.setOnClickListener(new ActivityTypeClickListener(this, alert, currentType, 2));
        	allButton.setOnClickListener(new ActivityTypeClickListener(this, alert, currentType, 3));
        	ciButton.setOnClickListener(new ActivityTypeClickListener(this, alert, currentType, 4));
        	coButton.setOnClickListener(new ActivityTypeClickListener(this, alert, currentType, 5));
        	cmButton.setOnClickListener(new ActivityTypeClickListener(this, alert, currentType, 6));
        	cancelButton.setOnClickListener(new CommDetailDismissOnlyListener(this, alert));
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs the action for a menu position, in the order that buildMenuItems lays out: 0 view or
	 * save contact, 1 timeline, 2 call diary, 3 call statistics, 4 SMS diary, 5 SMS statistics, 6
	 * settings. Timeline and both SMS positions only open an info window titled with the item
	 * name, and values outside 0 to 6 do nothing.
	 */
	final void handleMenuItemClick(int item) {
		try {
			switch(item) {
			case 0:
				boolean isSavedContact = false;
				if(serviceFacade != null && serviceFacade.getContactIndex() != null) {
					if(serviceFacade.getContactIndex().getContactMap().containsKey(displayName)) {
		        		isSavedContact = true;
		        	}
				}
				
				// A saved name opens the contact by the integer id stored in the contact map; both
				// branches act only while the service is bound and loaded.
				if(isSavedContact) {
					if(serviceFacade != null && BearDialerService.loading) {
						ContactIndex contactIndex = serviceFacade.getContactIndex();
						if(contactIndex != null) {
							HashMap<String, Integer> contactMap = contactIndex.getContactMap();
							if(contactMap != null && contactMap.containsKey(displayName)) {
								ThemeHelper.viewContact(BearDialerCallLogDetailActivity.this, contactMap.get(displayName).intValue());
							}
						}
					}
				}
				else {
					if(serviceFacade != null && BearDialerService.loading) {
						ThemeHelper.addContact(BearDialerCallLogDetailActivity.this, serviceFacade, displayName);
					}
				}
				break;
			case 1:
				ThemeHelper.showInfoWindow(BearDialerCallLogDetailActivity.this, getString(R.string.Timeline), null);
				break;
			case 2:
				ThemeHelper.openCallDiary(BearDialerCallLogDetailActivity.this, displayName);
				break;
			case 3:
				ThemeHelper.openCallStatistics(BearDialerCallLogDetailActivity.this, displayName);
				break;
			case 4:
				ThemeHelper.showInfoWindow(BearDialerCallLogDetailActivity.this, getString(R.string.SmsDiary), null);
				break;
			case 5:
				ThemeHelper.showInfoWindow(BearDialerCallLogDetailActivity.this, getString(R.string.SmsStatistics), null);
				break;
			case 6:
				ThemeHelper.openSettings(BearDialerCallLogDetailActivity.this);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// returns true if the activity is being recreated
	private boolean checkSettingsChanged() {
		// Handles two levels of change. A new theme or display style needs newly inflated views,
		// so the activity finishes and starts again with the same name and type, without a
		// transition animation. Date, time, number or location settings only need the rows
		// rebuilt.
		try {
			if(lastDisplayStyle != AppSettings.displayStyle || lastTheme != AppSettings.theme) {
				Logger.log("BearDialerCallLogDetailActivity", "recreating activity ...........");
				
				finish();
        		overridePendingTransition(0, 0);
        		ThemeHelper.startCallLogDetail(BearDialerCallLogDetailActivity.this, displayName, displayType);
        		
        		// true tells onResume to stop, since this instance is finishing.
        		return true;
			} else if(lastDateStyle != AppSettings.dateStyle ||
					lastTimeStyle != AppSettings.timeStyle || displayNumber != AppSettings.displayNumber || displayLocation != AppSettings.displayLocationOnList) {
				// The snapshot is updated before the refresh, so the next resume does not see the
				// same change again.
				lastDateStyle = AppSettings.dateStyle;
				lastTimeStyle = AppSettings.timeStyle;

				// update such information that is going to be shown in the call detail list			        				
				dateFormat = ThemeHelper.getDateFormat(0, lastDateStyle, 0, 0);
				
				displayNumber = AppSettings.displayNumber;
				displayLocation = AppSettings.displayLocationOnList;
				
				// deletes 0 keeps the current scroll position; only the pair (0, -1) scrolls to
				// the last row.
				refreshCallLogDetail(displayName, displayType, 0, 0);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		// Also reached after an exception, so onResume then carries on as if nothing had changed.
		return false;
	}
	
	/**
	 * Fills the menu lists with seven entries when the service and its contact index are
	 * available; otherwise both lists are left empty. The first entry depends on whether
	 * displayName is a key of the contact map.
	 */
	final void buildMenuItems() {
		try {
			menuTitles.clear();
			menuIcons.clear();
			
			if(serviceFacade != null && serviceFacade.getContactIndex() != null) {
				boolean isSavedContact = false;
				if(serviceFacade.getContactIndex().getContactMap().containsKey(displayName)) {
	        		isSavedContact = true;
	        	}

				if(isSavedContact) {				
					menuTitles.add(getString(R.string.ViewContact));
					menuIcons.add(R.drawable.header_contact);
				} else {
					menuTitles.add(getString(R.string.SaveContact));
	            	menuIcons.add(R.drawable.header_save);
				}
				
				menuTitles.add(getString(R.string.Timeline) + " (++)");
	        	menuIcons.add(R.drawable.header_timeline);
				
	        	menuTitles.add(getString(R.string.CallDiary));
				menuIcons.add(R.drawable.header_call_diary);
				
				menuTitles.add(getString(R.string.CallStatistics));
				menuIcons.add(R.drawable.header_call_statistics);
	        	
	        	// Both SMS titles are added before their icons, and the icons follow in the same
	        	// order, so indexes 4 and 5 still pair.
	        	menuTitles.add(getString(R.string.SmsDiary) + " (++)");
	        	menuTitles.add(getString(R.string.SmsStatistics) + " (++)");
	        	menuIcons.add(R.drawable.header_sms_diary);
	        	menuIcons.add(R.drawable.header_sms_statistics);
	        	
				menuTitles.add(getString(R.string.Setting));
				menuIcons.add(R.drawable.header_setting);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finishes without the default exit animation, matching the restart in checkSettingsChanged.
	 */
	@Override
	public void onBackPressed() {
		try {
			finish();
			overridePendingTransition(0, 0);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Takes the settings snapshot, applies the theme and inflates the layout, wires views and
	 * listeners, registers the broadcast receiver and binds the service. Every step sits in one
	 * try block, so a failure stops the rest of the setup with only a stack trace printed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			Logger.log("BearDialerCallLogDetailActivity", "onCreate##############");
			
			// The snapshot is taken here so the first onResume finds no difference and neither
			// restarts nor refreshes.
			lastTheme = AppSettings.theme;
			lastDisplayStyle = AppSettings.displayStyle;
			lastDateStyle = AppSettings.dateStyle;
			lastTimeStyle = AppSettings.timeStyle;
			displayNumber = AppSettings.displayNumber;
			displayLocation = AppSettings.displayLocationOnList;
			
			// The theme is applied before super.onCreate and setContentView so the inflated layout
			// and the attribute lookups below use it.
			ThemeHelper.applyTheme(this, AppSettings.theme);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_calllog_detail);
			// Colors come from theme attributes, with Color.LTGRAY and Color.BLUE passed as
			// defaults.
			menuGrayColor = ThemeHelper.resolveColor(this, R.attr.menu_gray, Color.LTGRAY);
			themeColor = ThemeHelper.resolveColor(this, R.attr.theme_color, Color.BLUE);
			
			// initialize common helper object
			helper = new CallLogDetailHelper(this);
			
			// get screen size
			DisplayMetrics dm = new DisplayMetrics();
			// Full display size in pixels, read once; the width sets the adapter's size argument.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
	        screenHeight = dm.heightPixels;
	        screenWidth = dm.widthPixels;
	        
	        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	        
	        // get all widgets
	        rootLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_CallLogDetail);
			callLogList = (ListView) findViewById(R.id.ListView_CallLogDetail);
            headerDisplayName = (TextView) findViewById(R.id.TextView_CallLogDetail_Header_DisplayName);
            headerScrollHint = (TextView) findViewById(R.id.TextView_CallLogDetail_Header_ScrollHint);
            bottomMenuIcon = (ImageView) findViewById(R.id.ImageView_CallLogDetail_Bottom_Menu);
            bottomTypeIcon = (ImageView) findViewById(R.id.ImageView_CallLogDetail_Bottom_Type);
            bottomIpCallIcon = (ImageView) findViewById(R.id.ImageView_CallLogDetail_Bottom_IPCall);
            bottomCallIcon = (ImageView) findViewById(R.id.ImageView_CallLogDetail_Bottom_Call);
            bottomMessageIcon = (ImageView) findViewById(R.id.ImageView_CallLogDetail_Bottom_Message);
            
            menuWheelLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_MenuWheel);
            menuWheelCanvas = (SurfaceView) findViewById(R.id.SurfaceView_MenuWheel_Canvas);
            
            // bind events
            bottomIpCallIcon.setOnClickListener(buttonClickListener);
            // The five bottom icons share one click listener and one touch listener.
            bottomCallIcon.setOnClickListener(buttonClickListener);
            bottomMessageIcon.setOnClickListener(buttonClickListener);
            bottomMenuIcon.setOnClickListener(buttonClickListener);
            bottomTypeIcon.setOnClickListener(buttonClickListener);
            
            bottomIpCallIcon.setOnTouchListener(touchListener);
            bottomCallIcon.setOnTouchListener(touchListener);
            bottomMessageIcon.setOnTouchListener(touchListener);
            bottomMenuIcon.setOnTouchListener(touchListener);
            bottomTypeIcon.setOnTouchListener(touchListener);
            // a long press on the menu icon opens the menu wheel
            bottomMenuIcon.setOnLongClickListener(longClickListener);
            
            // create list items for call log detail list
			callLogAdapter = new CallLogAdapter(this, detailItems, R.layout.listview_item_calllog_detail, null, null, screenWidth / 6);
			
			// The adapter was created over detailItems itself, so refreshing means clearing and
			// refilling that list.
			callLogList.setAdapter(callLogAdapter);
			callLogList.setOnItemClickListener(this.itemClickListener);
			callLogList.setOnItemLongClickListener(itemLongClickListener);
			callLogList.setOnScrollListener(scrollListener);
			
			// The scroll hint and the menu wheel start hidden.
			headerScrollHint.setVisibility(View.GONE);
			menuWheelLayout.setVisibility(View.GONE);
			
			// initialize surface holder
			surfaceHolder = menuWheelCanvas.getHolder();
			
			// 28 dp converted to pixels with the shared density value.
			iconSizePx = DisplayUtils.dpToPx(28.0f, BearDialerActivity.density);
			
			surfaceHolder.addCallback(surfaceCallback);
			// A translucent pixel format plus setZOrderOnTop lets the wheel surface be drawn above
			// the activity's views with see-through areas.
			surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
			menuWheelCanvas.setZOrderOnTop(true);
			
			// register call log change broadcast receiver
			IntentFilter callLogChanged = new IntentFilter();
			// One receiver handles four actions: call-log changes, info-window requests, the end
			// of service data loading and a canceled login.
			callLogChanged.addAction("com.privoro.beardialer.broadcast.action.calllog_changed");
			callLogChanged.addAction("com.privoro.beardialer.broadcast.action.show_info_window");
			callLogChanged.addAction("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded");
			callLogChanged.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
			// Paired with unregisterReceiver in onDestroy.
			registerReceiver(callLogReceiver, callLogChanged);
			
			// Starting the service as well as binding keeps it running after this activity
			// unbinds; it is started only when not already running.
			if(!ServiceUtils.isServiceRunning(this, "com.privoro.beardialer.BearDialerService")) {
				serviceIntent = new Intent(BearDialerCallLogDetailActivity.this, BearDialerService.class);
				startService(serviceIntent);
			}
			
			// BIND_AUTO_CREATE creates the service if needed; the connection result arrives later
			// through serviceConnection.
			bindService(new Intent(this, BearDialerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
			// Stores the name and type from the launching intent without filling the list.
			handleShowIntent(getIntent(), 0);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		try {
			try {
				// unbindService throws IllegalArgumentException when the connection is not bound;
				// catching it here lets the receiver still be unregistered.
				unbindService(serviceConnection);
			}
			catch(IllegalArgumentException e) {
				e.printStackTrace();
			}
			unregisterReceiver(callLogReceiver);
			super.onDestroy();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new show intent for a running instance refreshes the list at once, unlike the
		// launching intent in onCreate.
		handleShowIntent(intent, 1);
	}
	
	@Override
	public void onPause() {
		try {
			Logger.log("BearDialerCallLogDetailActivity", "onPause()");
			
			// Set false here and true again in onResume, after the settings check.
			BearDialerService.callLogVisible = false;
			super.onPause();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		try {
			Logger.log("BearDialerCallLogDetailActivity", "onResume !!!!!!!!!!!!");
			
			super.onResume();
			// A restart from checkSettingsChanged ends this resume early, before the visibility
			// flag is set.
			if(checkSettingsChanged()) {
				return;
			}
			
			BearDialerService.callLogVisible = true;
			
			// When login is required, the list is not refreshed here.
			if(ThemeHelper.isLoginRequired(this)) {
				return;
			}
			
			// true asks resumeLayout to rebuild the list if the tracker reports a change.
			resumeLayout(true);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
