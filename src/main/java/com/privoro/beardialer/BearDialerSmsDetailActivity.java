/*
 * Shows one message conversation, chosen by the display name a show intent carries, as a list with
 * a bottom icon bar, a surface-drawn menu wheel and popup dialogs for links, contacts,
 * long-pressed messages, activity types and a context menu. onCreate snapshots the display
 * settings, wires views and listeners, registers a broadcast receiver, and starts and binds the
 * dialer service. handleShowIntent stores the static currentDisplayName, and refreshConversation
 * loads messages on a RefreshConversationTask thread. The popups read the binder in serviceBridge.
 * onResume either reopens the screen after a theme or style change, or sets the chat-visible flag
 * and resumes the layout.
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
import android.text.util.Linkify;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.ui.SelectNumberAdapter;
import com.privoro.beardialer.ui.SmsDetailAdapter;
import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.DisplayUtils;
import com.privoro.beardialer.common.ListItem;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.util.ActivityStateTracker;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.f.ContactIndex;
import com.privoro.beardialer.util.Logger;
import com.privoro.beardialer.f.NumberFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class BearDialerSmsDetailActivity extends Activity
{
  /**
   * Replaced by recreateIfSettingsChanged when the date or time style setting differs from the
   * snapshot taken in onCreate.
   */
  DateFormat dateFormatter;
  /**
   * Asked by resumeLayout whether this screen's tag has a pending change; while it is null,
   * resumeLayout never reloads the conversation.
   */
  ActivityStateTracker activityTracker;
  private Intent serviceIntent;
  private InputMethodManager inputMethodManager;
  TextView headerDisplayName;
  private ImageView bottomTypeIcon;
  private ImageView bottomMenuIcon;
  ListView conversationList;
  private RelativeLayout conversationLayout;
  RelativeLayout menuWheelLayout;
  SurfaceView menuWheelSurface;
  SurfaceHolder surfaceHolder;
  private ImageView bottomCallIcon;
  private ImageView bottomIpCallIcon;
  private ImageView bottomMessageIcon;
  TextView scrollHintView;
  /**
   * Binder to the dialer service, null until assigned elsewhere in the package. The contact index,
   * call log store and call diary store are all reached through it, and each call into it here
   * sits behind a null test.
   */
  BearDialerServiceBinder serviceBridge = null;
  SmsDetailAdapter smsDetailAdapter;
  MenuWheelHandler menuWheelHandler;
  /**
   * Set in onCreate from 28 dp, using the density stored by BearDialerActivity.
   */
  float iconSizePx;
  float wheelCenterX;
  float wheelCenterY;
  private ArrayList pendingItems = new ArrayList();
  /**
   * Rows shown by smsDetailAdapter, which receives this same list in onCreate. Each row is a
   * HashMap; showLongPressSmsPopup reads the Boolean "IsShowAll" (rows with true are skipped), the
   * ListItem under "BearSmsItem" and the display date under "DateStr".
   */
  ArrayList smsItems = new ArrayList();
  /**
   * Backing list of the link picker in showSmsItemPopup. addPopupItem appends one HashMap per
   * entry, and the list is cleared at the start of each picker, so it holds only the entries of
   * the latest popup.
   */
  ArrayList popupNumberItems = new ArrayList();
  /**
   * Parallel to contextMenuIcons. buildContextMenuItems fills both with seven entries in the same
   * order, so index i of one matches index i of the other, and indices 0 to 6 line up with the
   * cases of handleContextMenuAction.
   */
  ArrayList contextMenuLabels = new ArrayList();
  ArrayList contextMenuIcons = new ArrayList();
  ArrayList wheelLabels = new ArrayList();
  ArrayList wheelIcons = new ArrayList();
  int wheelStartIndex = 0;
  int wheelEndIndex = 0;
  int wheelCount = 0;
  int wheelSelectionCount = 0;
  float wheelScale = 1.0F;
  Paint labelPaint = new Paint();
  Paint iconPaint = new Paint();
  RectF labelRect = new RectF();
  RectF iconRect = new RectF();
  /**
   * Static, so it outlives this instance and any other instance shares it. It is set from the
   * "DisplayName" extra of a show intent and serves as the header text, the contact-map key and
   * the store lookup key for every popup and refresh here.
   */
  public static String currentDisplayName;
  /**
   * Theme, display style, date style and time style as they were at onCreate;
   * recreateIfSettingsChanged compares them with AppSettings on each resume.
   */
  private static int savedTheme;
  private static int savedDisplayStyle;
  private static int savedDateStyle;
  private static int savedTimeStyle;
  static long lastRefreshTime = -1L;
  /**
   * Limit of the last refreshConversation call. showActivityTypePopup treats -1 as all messages
   * and compares messageTotal against any other value.
   */
  static int messageLimit = 0;
  static int messageTotal = 0;
  /**
   * Blue until onCreate resolves the theme's theme_color attribute; it tints the contact and
   * checkbox icons in the popups.
   */
  private int themeColor = Color.BLUE;
  /**
   * Resolved in onCreate from the menu_gray attribute, with light gray as the fallback; popup rows
   * given no click listener get this text color.
   */
  private int menuGrayColor;
  /**
   * Set in onCreate from the default display's metrics. The width divided by six goes to the
   * adapter; the link picker sizes itself from BearDialerActivity.screenHeight instead.
   */
  public static int screenHeight = 0; 
  public static int screenWidth = 0;
  /**
   * These listener objects are built with this instance during field initialization, before
   * onCreate runs; onCreate only attaches them to the views, the list and the surface holder.
   */
  View.OnClickListener onClickHandler = new BottomBarClickListener(this);
  View.OnLongClickListener onLongClickHandler = new SettingLongClickListener(this);
  private BroadcastReceiver actionReceiver = new ActionBroadcastReceiver(this);
  AdapterView.OnItemClickListener itemClickHandler = new SmsItemClickListener(this);
  AdapterView.OnItemLongClickListener itemLongClickHandler = new SmsItemLongClickListener(this);
  private AbsListView.OnScrollListener scrollHandler = new SmsScrollListener(this);
  
  /**
   * Passed to bindService in onCreate and to unbindService in onDestroy; the same object has to
   * reach both calls for the unbind to match the bind.
   */
  private ServiceConnection serviceConnection = new SmsDetailServiceConnection(this);
  View.OnTouchListener touchHandler = new BottomBarTouchListener(this);
  SurfaceHolder.Callback surfaceCallback = new MenuWheelSurfaceCallback(this);
  
  /**
   * Handles only the show action. The "DisplayName" extra overwrites currentDisplayName, and
   * becomes null when the extra is missing. Any other action leaves every field untouched.
   * Exceptions are printed and swallowed, so a bad intent never reaches the caller.
   */
  private void handleShowIntent(Intent intent, int mode)
  {
    try
    {
      String action = intent.getAction();
      String showAction = "com.privoro.beardialer.broadcast.action.show";
      if (showAction.equals(action))
      {
        String nameKey = "DisplayName";
        currentDisplayName = intent.getStringExtra(nameKey);
        String logTag = "BearDialerSmsConversationActivity";
        StringBuilder logBuilder = new StringBuilder("received currSmsConversationDisplayName = ");
        String displayName = currentDisplayName;
        String logMessage = logBuilder.append(displayName).toString();
        Logger.log(logTag, logMessage);
        // only a new intent (mode 1) refreshes the conversation right away
        if (mode == 1)
        {
          String refreshName = currentDisplayName;
          if (refreshName != null)
          {
            // Limit 100, search flag 0 and deleted state -1, the same arguments resumeLayout
            // passes; recreateIfSettingsChanged keeps the current messageLimit and passes 0
            // instead.
            refreshConversation(refreshName, 100, 0, -1);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Chooses between a link picker and a direct open. Linkify scans the message body; when it finds
   * at least one link, a dialog lists the links. Otherwise an MMS with a view intent opens at
   * once, and a plain SMS without links does nothing. A null item also does nothing.
   */
  void showSmsItemPopup(ListItem smsItem)
  {
    try
    {
      if (smsItem != null)
      {
        String messageText = smsItem.getBody();
        // This TextView is never attached to the screen; it only runs auto-link detection over the
        // body, after which getUrls returns one URLSpan per match of any kind Linkify.ALL covers.
        TextView linkifyView = new TextView(this);
        linkifyView.setAutoLinkMask(Linkify.ALL);
        linkifyView.setText(messageText);
        URLSpan[] urlSpans = linkifyView.getUrls();
        int spanCount = urlSpans.length;
        if (spanCount > 0)
        {
          // show() comes before setContentView on the window, so the custom layout replaces the
          // content the dialog builds when first shown, and the findViewById calls below search
          // that layout.
          AlertDialog pickerDialog = new AlertDialog.Builder(this).create();
          pickerDialog.show();
          Window dialogWindow = pickerDialog.getWindow();
          int popupLayoutId = R.layout.popup_select_number;
          dialogWindow.setContentView(popupLayoutId);

          int infoTextId = R.id.TextView_Popup_SelectNumber_Info;
          TextView infoText = (TextView)pickerDialog.findViewById(infoTextId);

          Button cancelButton = (Button)pickerDialog.findViewById(R.id.Button_Popup_SelectNumber_Cancel);

          int numberListId = R.id.ListView_Popup_SelectNumber;
          ListView numberListView = (ListView)pickerDialog.findViewById(numberListId);

          ArrayList itemList = popupNumberItems;
          int itemLayoutId = R.layout.listview_item_communication;
          // The adapter holds popupNumberItems itself, so the clear and addPopupItem calls below
          // change its data directly; notifyDataSetChanged at the end makes the list draw the new
          // entries.
          SelectNumberAdapter numberAdapter = new SelectNumberAdapter(this, itemList, itemLayoutId, null, null);
          numberListView.setAdapter(numberAdapter);
          // Drops the entries of the previous picker, because the same list field serves every
          // popup.
          popupNumberItems.clear();
          int selectTitleId = R.string.Select;
          String selectTitle = getString(selectTitleId);
          infoText.setText(selectTitle);
          boolean isMms = smsItem.isMms();
          if (isMms)
          {
            Intent viewIntent = smsItem.getViewIntent();
            if (viewIntent != null)
            {
              int viewLabelId = R.string.View;
              String viewLabel = getString(viewLabelId);
              // The View entry carries a null span and type 0, unlike the link entries of type 1
              // or 2.
              addPopupItem(viewLabel, null, 0);
            }
          }
          HashSet seenUrls = new HashSet();
          int urlCount = urlSpans.length;
          int index = 0;
          while (true)
          {
            if (index >= urlCount)
              break;
            URLSpan urlSpan = urlSpans[index];
            StringBuilder logBuilder = new StringBuilder();
            String urlPrefix = "url = ";
            StringBuilder urlLogBuilder = logBuilder.append(urlPrefix);
            String spanUrl = urlSpan.getURL();
            String logMessage = urlLogBuilder.append(spanUrl).toString();
            String logTag = "BearDialerSmsConversationActivity";
            Logger.log(logTag, logMessage);
            String lookupUrl = urlSpan.getURL();
            boolean alreadySeen = seenUrls.contains(lookupUrl);
            if (!alreadySeen)
            {
              String url = urlSpan.getURL();
              seenUrls.add(url);
              if (url != null)
              {
                // 1 = phone number, 2 = web address or e-mail
                int urlType = 2;
                String telPrefix = "tel:";
                boolean isTel = url.startsWith(telPrefix);
                if (isTel)
                {
                  url = url.substring(4);
                  urlType = 1;
                }
                else
                {
                  String httpPrefix = "http://";
                  boolean isHttp = url.startsWith(httpPrefix);
                  if (isHttp)
                  {
                    url = url.substring(7);
                  }
                  else
                  {
                    String httpsPrefix = "https://";
                    boolean isHttps = url.startsWith(httpsPrefix);
                    if (isHttps)
                    {
                      url = url.substring(8);
                    }
                    else
                    {
                      String mailtoPrefix = "mailto:";
                      boolean isMailto = url.startsWith(mailtoPrefix);
                      if (isMailto)
                        url = url.substring(7);
                    }
                  }
                }
                // The label is the shortened text, while the unchanged span travels with the entry
                // for the item listener.
                addPopupItem(url, urlSpan, urlType);
              }
            }
            index += 1;
          }
          // Up to seven entries, the list wraps its content. Above seven, it is fixed at 60% of
          // BearDialerActivity.screenHeight; for example, 1920 gives (int)1152.0 = 1152 px. When
          // that height is still 0 or less, 300 px is used.
          ViewGroup.LayoutParams listParams = numberListView.getLayoutParams();
          int itemCount = popupNumberItems.size();
          int maxVisibleItems = 7;
          if (itemCount > maxVisibleItems)
          {
            int dialerScreenHeight = BearDialerActivity.screenHeight;
            if (dialerScreenHeight > 0)
            {
              int fullHeight = BearDialerActivity.screenHeight;
              double listHeight = fullHeight * 0.6D;
              listParams.height = (int)listHeight;
            }
            else
            {
              listParams.height = 300;
            }
          }
          else
          {
            listParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
          }
          numberListView.setLayoutParams(listParams);
          // The item listener gets the dialog and the message item; the clicked entry reaches it
          // as a list position.
          SelectNumberItemClickListener itemClickListener = new SelectNumberItemClickListener(this, pickerDialog, smsItem);
          numberListView.setOnItemClickListener(itemClickListener);
          CommDetailDismissOnlyListener cancelListener = new CommDetailDismissOnlyListener(this, pickerDialog);
          cancelButton.setOnClickListener(cancelListener);
          numberAdapter.notifyDataSetChanged();
        }
        else
        {
          // With no links found, only an MMS with a view intent leads anywhere; a plain SMS ends
          // here without a dialog.
          boolean isMms = smsItem.isMms();
          if (isMms)
          {
            Intent mmsIntent = smsItem.getViewIntent();
            if (mmsIntent != null)
            {
              mmsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
              int itemType = smsItem.getMessageType();
              // Type 5 items also carry the current display name and the item id as the extras
              // "DisplayName" and "MmsId". Other MMS types launch their view intent as it is, with
              // only the no-animation flag added.
              int mmsType = 5;
              if (itemType == mmsType)
              {
                String nameKey = "DisplayName";
                String displayName = currentDisplayName;
                mmsIntent.putExtra(nameKey, displayName);
                String mmsIdKey = "MmsId";
                int mmsId = smsItem.getId();
                mmsIntent.putExtra(mmsIdKey, mmsId);
              }
              startActivity(mmsIntent);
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
  
  /**
   * Builds a contact action dialog for one number; null or "" does nothing. Name and location come
   * from the contact index only when the binder exists, so without it both stay null and the
   * dialog shows just the number line. The location lookup runs on the number after
   * NumberFormatter has applied the IP prefix setting.
   */
  void showContactPopup(String number)
  {
    try
    {
      String checkedNumber = number;
      if (checkedNumber != null)
      {
        String emptyText = "";
        boolean isEmpty = emptyText.equals(number);
        if (!isEmpty)
        {
          String displayName = null;
          String location = null;
          String phoneNumber = number;
          BearDialerServiceBinder binder = serviceBridge;
          if (binder != null)
          {
            ContactIndex contactIndex = binder.getContactIndex();
            if (contactIndex != null)
            {
              displayName = contactIndex.getDisplayName(phoneNumber);
              if (contactIndex.getLocationIndex() != null)
              {
                String formattedNumber = NumberFormatter.formatNumber(phoneNumber, AppSettings.identifyIpPrefix);
                location = contactIndex.getLocationIndex().findLocation(formattedNumber);
              }
            }
          }
          AlertDialog contactDialog = new AlertDialog.Builder(this).create();
          contactDialog.show();
          Window dialogWindow = contactDialog.getWindow();
          int popupLayoutId = R.layout.popup_press_contact_detail;
          dialogWindow.setContentView(popupLayoutId);

          int infoViewId = R.id.TextView_Popup_PressContactDetail_Info;
          TextView contactInfoView = (TextView)contactDialog.findViewById(infoViewId);

          int actionLayoutId = R.id.LinearLayout_Popup_PressContactDetai_SaveNumber;
          LinearLayout contactActionLayout = (LinearLayout)contactDialog.findViewById(actionLayoutId);

          int copyNumberId = R.id.RelativeLayout_Popup_PressContactDetai_CopyNumber;
          RelativeLayout copyNumberButton = (RelativeLayout)contactDialog.findViewById(copyNumberId);

          int saveNumberId = R.id.RelativeLayout_Popup_PressContactDetai_SaveNumber;
          RelativeLayout saveNumberButton = (RelativeLayout)contactDialog.findViewById(saveNumberId);

          int messageId = R.id.RelativeLayout_Popup_PressContactDetai_Message;
          RelativeLayout messageButton = (RelativeLayout)contactDialog.findViewById(messageId);

          int callId = R.id.RelativeLayout_Popup_PressContactDetai_Call;
          RelativeLayout callButton = (RelativeLayout)contactDialog.findViewById(callId);

          int ipDialId = R.id.RelativeLayout_Popup_PressContactDetai_IPDial;
          RelativeLayout ipDialButton = (RelativeLayout)contactDialog.findViewById(ipDialId);

          int cancelId = R.id.Button_Popup_PressContactDetail_Cancel;
          Button cancelButton = (Button)contactDialog.findViewById(cancelId);

          // The save-number row is made visible in every case, whatever visibility the layout
          // gives it.
          contactActionLayout.setVisibility(View.VISIBLE);

          StringBuilder contactMessage = new StringBuilder();
          // The name line is left out without a name, or when the contact index hands back the
          // number itself as the name.
          boolean sameAsNumber = phoneNumber.equals(displayName);
          if (displayName != null && !sameAsNumber)
          {
            int nameLabelId = R.string.DisplayName;
            String nameLabel = getString(nameLabelId);
            String nameLine = new StringBuilder(nameLabel).append(": ").append(displayName).append("\n").toString();
            contactMessage = contactMessage.append(nameLine);
          }
          // The location line needs a non-null binder, AppSettings.displayLocationOnList and a
          // non-empty location. For example, with the name "Ann", no location and the number
          // "5551234", the text is the DisplayName label plus ": Ann", a newline, then the
          // NumberShort label plus ": 5551234". The number line ends without a newline.
          boolean showLocation = false;
          BearDialerServiceBinder locationBinder = serviceBridge;
          if (locationBinder != null)
            showLocation = AppSettings.displayLocationOnList;

          if ((location != null) && (!"".equals(location)) && (showLocation))
          {
            int locationLabelId = R.string.LocationShort;
            String locationLabel = getString(locationLabelId);
            String locationLine = new StringBuilder(locationLabel).append(": ").append(location).append("\n").toString();
            contactMessage = contactMessage.append(locationLine);
          }
          int numberLabelId = R.string.NumberShort;
          String numberLabel = getString(numberLabelId);
          String numberLine = new StringBuilder(numberLabel).append(": ").append(phoneNumber).toString();
          contactMessage = contactMessage.append(numberLine);
          String infoText = contactMessage.toString();
          contactInfoView.setText(infoText);
          // The save row reuses the contact listener with false as the in-contacts flag, the same
          // class and flag the long-press popup passes for a name not in contacts.
          CommDetailCallClickListener saveListener = new CommDetailCallClickListener(this, serviceBridge, contactDialog, false, displayName, phoneNumber);
          saveNumberButton.setOnClickListener(saveListener);
          CommDetailNumberClickListener copyListener = new CommDetailNumberClickListener(this, contactDialog, phoneNumber);
          copyNumberButton.setOnClickListener(copyListener);
          // The call and IP-dial rows get listeners built from identical arguments, so both carry
          // the same name, number and location.
          CommDetailSendClickListener callListener = new CommDetailSendClickListener(this, serviceBridge, contactDialog, displayName, phoneNumber, location);
          callButton.setOnClickListener(callListener);
          CommDetailSendClickListener ipDialListener = new CommDetailSendClickListener(this, serviceBridge, contactDialog, displayName, phoneNumber, location);
          ipDialButton.setOnClickListener(ipDialListener);
          // The message listener gets null in place of the display name and only the number.
          CommDetailSmsClickListener messageListener = new CommDetailSmsClickListener(this, serviceBridge, contactDialog, null, phoneNumber);
          messageButton.setOnClickListener(messageListener);
          CommDetailDismissOnlyListener cancelListener = new CommDetailDismissOnlyListener(this, contactDialog);
          cancelButton.setOnClickListener(cancelListener);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Sets the header, records the limit and hands the load to a RefreshConversationTask thread, so
   * the call returns before any message is read. The header shows currentDisplayName rather than
   * the displayName argument, although every caller in this class passes that same field.
   * messageLimit is stored before the thread starts, so showActivityTypePopup sees the new limit
   * even while loading.
   */
  final void refreshConversation(String displayName, int limit, int searchFlag, int deletedState)
  {
    try
    {
      String logTag = "BearDialerSmsConversationActivity";
      StringBuilder logBuilder = new StringBuilder("refreshSmsConversation(\"");
      String logMessage = logBuilder.append(displayName).append("\", ").append(limit).append(") ....................").toString();
      Logger.log(logTag, logMessage);
      TextView headerView = headerDisplayName;
      String headerName = currentDisplayName;
      headerView.setText(headerName);
      messageLimit = limit;
      RefreshConversationTask loadSmsThread = new RefreshConversationTask(this, displayName, limit, searchFlag, deletedState);
      loadSmsThread.start();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Reloads only when BearDialerService.loading is true, the binder is set and the tracker reports
   * a change for this screen's tag. The change mark is cleared even when needRefresh is false, so
   * that change is used up without a reload. The binder status is logged before and after.
   */
  void resumeLayout(boolean needRefresh)
  {
    try
    {
      String logTag = "BearDialerSmsConversationActivity";
      String logMessage = "resumeLayout() ..........";
      Logger.log(logTag, logMessage);
      boolean serviceLoaded = BearDialerService.loading;
      if (serviceLoaded)
      {
        BearDialerServiceBinder binder = serviceBridge;
        if (binder != null)
        {
          binder.logStatus();
          ActivityStateTracker tracker = activityTracker;
          if (tracker != null)
          {
            String trackerTag = "BearDialerSmsConversationActivity";
            boolean isTracking = tracker.hasChanged(trackerTag);
            if (isTracking)
            {
              if (needRefresh)
              {
                refreshConversation(currentDisplayName, 100, 0, -1);
              }
              String stopTag = "BearDialerSmsConversationActivity";
              activityTracker.clearChanged(stopTag);
            }
          }
          String afterTag = "BearDialerSmsConversationActivity";
          String afterMessage = "================ after resume layout ================";
          Logger.log(afterTag, afterMessage);
          serviceBridge.logStatus();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Long-press dialog for the message at a list position. It acts only when the binder is set, the
   * service is loading and a contact index exists. It skips positions at or past the end of
   * smsItems, rows marked IsShowAll and rows without a message item.
   */
  final void showLongPressSmsPopup(int selectedPosition)
  {
    try
    {
      String logTag = "BearDialerSmsConversationActivity";
      StringBuilder logBuilder = new StringBuilder("popupMenuLongPressSmsDetail(");
      String logMessage = logBuilder.append(selectedPosition).append(")...........").toString();
      Logger.log(logTag, logMessage);
      BearDialerServiceBinder binder = serviceBridge;
      if ((binder != null) && (smsItems != null) && (BearDialerService.loading))
      {
        ContactIndex contactIndex = serviceBridge.getContactIndex();
        CallLogStore callLogStore = serviceBridge.getCallLogStore();
        int position = selectedPosition;
        int itemCount = smsItems.size();
        if ((position < itemCount) && (contactIndex != null))
        {
          Object rowObject = smsItems.get(selectedPosition);
          HashMap row = (HashMap)rowObject;
          if ((row != null) && (!(Boolean)row.get("IsShowAll")))
          {
            Object itemObject = row.get("BearSmsItem");
            if (itemObject != null)
            {
              Object dateObject = row.get("DateStr");
              String displayDate = (String)dateObject;
              ListItem smsItem = (ListItem)itemObject;
              String rawAddress = smsItem.getAddress();
              boolean isMms = smsItem.isMms();
              String displayName = contactIndex.getDisplayName(rawAddress);
              int mmsId = smsItem.getId();
              String messageText = smsItem.getBody();
              String addressTag = "BearDialerSmsConversationActivity";
              StringBuilder addressBuilder = new StringBuilder("address = ");
              String addressMessage = addressBuilder.append(rawAddress).toString();
              Logger.log(addressTag, addressMessage);
              HashMap contactIds = serviceBridge.getContactIndex().getContactMap();
              boolean inContacts = false;
              // The contact map is keyed by display name, not by number, so the address is first
              // turned into a name; a resolved name missing from the map switches the contact row
              // to save mode.
              if ((contactIds != null) && (contactIds.containsKey(displayName)))
                inContacts = true;

              // The text is the date line followed by the body, or by the default MMS text for an
              // MMS, then trimmed. So an SMS with an empty or null body shows only the date,
              // without the trailing newline.
              StringBuilder messageBuilder = new StringBuilder();
              String dateLine = displayDate + "\n";
              messageBuilder = messageBuilder.append(dateLine);
              if (!isMms)
              {
                if ((messageText != null) && (!"".equals(messageText)))
                  messageBuilder = messageBuilder.append(messageText);
              }
              else
              {
                int mmsTextId = R.string.DefaultMMSText;
                String mmsText = getString(mmsTextId);
                messageBuilder = messageBuilder.append(mmsText);
              }
              AlertDialog longPressDialog = new AlertDialog.Builder(this).create();
              longPressDialog.show();
              Window dialogWindow = longPressDialog.getWindow();
              int popupLayoutId = R.layout.popup_longpress_sms_detail;
              dialogWindow.setContentView(popupLayoutId);

              int infoTextId = R.id.TextView_Popup_LongPressSmsDetail_Info;
              TextView infoText = (TextView)longPressDialog.findViewById(infoTextId);

              int contactImageId = R.id.ImageView_Popup_LongPressSmsDetail_Contact;
              ImageView contactImage = (ImageView)longPressDialog.findViewById(contactImageId);

              int contactTextId = R.id.TextView_Popup_LongPressSmsDetail_Contact;
              TextView contactText = (TextView)longPressDialog.findViewById(contactTextId);

              int contactLayoutId = R.id.RelativeLayout_Popup_LongPressSmsDetail_Contact;
              RelativeLayout contactButton = (RelativeLayout)longPressDialog.findViewById(contactLayoutId);

              int forwardLayoutId = R.id.RelativeLayout_Popup_LongPressSmsDetail_Forward;
              RelativeLayout forwardButton = (RelativeLayout)longPressDialog.findViewById(forwardLayoutId);

              int copyBodyLayoutId = R.id.RelativeLayout_Popup_LongPressSmsDetail_CopyBody;
              RelativeLayout copyBodyButton = (RelativeLayout)longPressDialog.findViewById(copyBodyLayoutId);

              int copyNumberLayoutId = R.id.RelativeLayout_Popup_LongPressSmsDetail_CopyNumber;
              RelativeLayout copyNumberButton = (RelativeLayout)longPressDialog.findViewById(copyNumberLayoutId);

              int removeLayoutId = R.id.RelativeLayout_Popup_LongPressSmsDetail_Remove;
              RelativeLayout removeButton = (RelativeLayout)longPressDialog.findViewById(removeLayoutId);

              int cancelId = R.id.Button_Popup_LongPressSmsDetail_Cancel;
              Button cancelButton = (Button)longPressDialog.findViewById(cancelId);

              int forwardTextId = R.id.TextView_Popup_LongPressSmsDetail_Forward;
              TextView forwardText = (TextView)longPressDialog.findViewById(forwardTextId);

              int copyBodyTextId = R.id.TextView_Popup_LongPressSmsDetail_CopyBody;
              TextView copyBodyText = (TextView)longPressDialog.findViewById(copyBodyTextId);

              int copyNumberTextId = R.id.TextView_Popup_LongPressSmsDetail_CopyNumber;
              TextView copyNumberText = (TextView)longPressDialog.findViewById(copyNumberTextId);
              infoText.setText(messageBuilder.toString().trim());

              // Label and icon switch between viewing and saving, both tinted with themeColor, and
              // the contact listener receives inContacts to match.
              if (inContacts)
              {
                int viewContactId = R.string.ViewContact;
                String viewContactLabel = getString(viewContactId);
                contactText.setText(viewContactLabel);
                int contactIconId = R.drawable.header_contact;
                contactImage.setImageResource(contactIconId);
                int contactColor = themeColor;
                contactImage.setColorFilter(contactColor);
              }
              else
              {
                int saveContactId = R.string.SaveContact;
                String saveContactLabel = getString(saveContactId);
                contactText.setText(saveContactLabel);
                int saveIconId = R.drawable.header_save;
                contactImage.setImageResource(saveIconId);
                int saveColor = themeColor;
                contactImage.setColorFilter(saveColor);
              }
              CommDetailCallClickListener contactListener = new CommDetailCallClickListener(this, serviceBridge, longPressDialog, inContacts, displayName, rawAddress);
              contactButton.setOnClickListener(contactListener);
              // forwarding and copying are only offered for plain SMS
              if (!isMms)
              {
                CommDetailForwardClickListener forwardListener = new CommDetailForwardClickListener(this, serviceBridge, longPressDialog, messageText);
                forwardButton.setOnClickListener(forwardListener);
              }
              else
              {
                int forwardGray = menuGrayColor;
                forwardText.setTextColor(forwardGray);
              }
              if (!isMms)
              {
                CommDetailNumberClickListener copyBodyListener = new CommDetailNumberClickListener(this, longPressDialog, messageText);
                copyBodyButton.setOnClickListener(copyBodyListener);
                CommDetailNumberClickListener copyNumberListener = new CommDetailNumberClickListener(this, longPressDialog, rawAddress);
                copyNumberButton.setOnClickListener(copyNumberListener);
              }
              else
              {
                int copyBodyGray = menuGrayColor;
                copyBodyText.setTextColor(copyBodyGray);
                int copyNumberGray = menuGrayColor;
                copyNumberText.setTextColor(copyNumberGray);
              }
              // The remove listener gets the dialog text as built, the call log store, the MMS
              // flag and the item id.
              LongPressRemoveListener removeListener = new LongPressRemoveListener(this, longPressDialog, messageBuilder, callLogStore, isMms, mmsId);
              removeButton.setOnClickListener(removeListener);
              CommDetailDismissOnlyListener cancelListener = new CommDetailDismissOnlyListener(this, longPressDialog);
              cancelButton.setOnClickListener(cancelListener);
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
  
  /**
   * Highlights the row of the current type: 1 for call log, 2 for messages, 3 for both, 5 for
   * outgoing and 6 for missed. The incoming row is never highlighted, and any other value leaves
   * every row plain. The listener codes differ from these numbers: call log 0, incoming 1,
   * outgoing 2, missed 3. The messages row only closes the dialog.
   */
  final void showActivityTypePopup(int whichActivityType)
  {
    try
    {
      AlertDialog typeDialog = new AlertDialog.Builder(this).create();
      typeDialog.show();
      Window dialogWindow = typeDialog.getWindow();
      int popupLayoutId = R.layout.popup_select_activity_type;
      dialogWindow.setContentView(popupLayoutId);

      RelativeLayout callLogIncomingButton = (RelativeLayout)dialogWindow.findViewById(R.id.RelativeLayout_SelectActivityType_CallLogIncoming);

      int outgoingId = R.id.RelativeLayout_SelectActivityType_CallLogOutgoing;
      RelativeLayout callLogOutgoingButton = (RelativeLayout)dialogWindow.findViewById(outgoingId);

      int missedId = R.id.RelativeLayout_SelectActivityType_CallLogMissed;
      RelativeLayout callLogMissedButton = (RelativeLayout)dialogWindow.findViewById(missedId);

      int callLogId = R.id.RelativeLayout_SelectActivityType_CallLog;
      RelativeLayout callLogButton = (RelativeLayout)dialogWindow.findViewById(callLogId);

      int messageId = R.id.RelativeLayout_SelectActivityType_Message;
      RelativeLayout smsButton = (RelativeLayout)dialogWindow.findViewById(messageId);

      int callLogMsgId = R.id.RelativeLayout_SelectActivityType_CallLogAndMsg;
      RelativeLayout callLogMsgButton = (RelativeLayout)dialogWindow.findViewById(callLogMsgId);

      int cancelId = R.id.Button_Popup_SelectActivityType_Cancel;
      Button cancelButton = (Button)dialogWindow.findViewById(cancelId);

      int integrateLayoutId = R.id.RelativeLayout_SelectActivityType_IntegrateAllSms;
      RelativeLayout integrateAllSmsButton = (RelativeLayout)dialogWindow.findViewById(integrateLayoutId);

      int integrateImageId = R.id.ImageView_Popup_SelectActivityType_IntegrateAllSms;
      ImageView integrateAllSmsImage = (ImageView)dialogWindow.findViewById(integrateImageId);

      int selectedBackground = ThemeHelper.resolveDrawable(this, R.attr.selector_selected, R.drawable.selector_selected);
      if (whichActivityType == 1)
        callLogButton.setBackgroundResource(selectedBackground);
      else if (whichActivityType == 2)
        smsButton.setBackgroundResource(selectedBackground);
      else if (whichActivityType == 3)
        callLogMsgButton.setBackgroundResource(selectedBackground);
      else if (whichActivityType == 5)
        callLogOutgoingButton.setBackgroundResource(selectedBackground);
      else if (whichActivityType == 6)
        callLogMissedButton.setBackgroundResource(selectedBackground);

      // The integrate checkbox is checked when messageLimit is -1 or not below
      // messageTotal. With messageTotal 0 and limit 2 it shows checked. With both fields at
      // their default 0 it also shows checked.
      if (messageLimit == -1)
      {
        int checkedIcon = R.drawable.check_001_checked;
        integrateAllSmsImage.setImageResource(checkedIcon);
        int checkedColor = themeColor;
        integrateAllSmsImage.setColorFilter(checkedColor);
      }
      else
      {
        // For example, a total of 150 with a limit of 100 shows the gray unchecked box, while a
        // total of 80 with the same limit shows it checked.
        if (messageTotal <= messageLimit)
        {
          int checkedIcon = R.drawable.check_001_checked;
          integrateAllSmsImage.setImageResource(checkedIcon);
          int checkedColor = themeColor;
          integrateAllSmsImage.setColorFilter(checkedColor);
        }
        else
        {
          int uncheckedIcon = R.drawable.check_001_unchecked;
          integrateAllSmsImage.setImageResource(uncheckedIcon);
          integrateAllSmsImage.setColorFilter(Color.GRAY);
        }
      }
      SmsActivityTypeIntegrateListener integrateListener = new SmsActivityTypeIntegrateListener(this, typeDialog);
      integrateAllSmsButton.setOnClickListener(integrateListener);
      SmsActivityTypeCallLogListener callLogListener = new SmsActivityTypeCallLogListener(this, typeDialog, 0);
      callLogButton.setOnClickListener(callLogListener);
      CommDetailDismissOnlyListener messageListener = new CommDetailDismissOnlyListener(this, typeDialog);
      smsButton.setOnClickListener(messageListener);
      SmsActivityTypeCallLogAndMsgListener callLogAndMsgListener = new SmsActivityTypeCallLogAndMsgListener(this, typeDialog);
      callLogMsgButton.setOnClickListener(callLogAndMsgListener);
      SmsActivityTypeCallLogListener incomingListener = new SmsActivityTypeCallLogListener(this, typeDialog, 1);
      callLogIncomingButton.setOnClickListener(incomingListener);
      SmsActivityTypeCallLogListener outgoingListener = new SmsActivityTypeCallLogListener(this, typeDialog, 2);
      callLogOutgoingButton.setOnClickListener(outgoingListener);
      SmsActivityTypeCallLogListener missedListener = new SmsActivityTypeCallLogListener(this, typeDialog, 3);
      callLogMissedButton.setOnClickListener(missedListener);
      CommDetailDismissOnlyListener cancelListener = new CommDetailDismissOnlyListener(this, typeDialog);
      cancelButton.setOnClickListener(cancelListener);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Context menu for the current name. The contact and setting rows always get listeners with
   * codes 0 and 6. The diary and statistics rows get codes 2 and 3 only when the call diary store
   * counts more than zero calls for the name; otherwise they are grayed. These codes equal case
   * numbers of handleContextMenuAction. Timeline, SMS diary and SMS statistics are always grayed,
   * end in " (++)" and get no listener.
   */
  final void showContextMenuPopup()
  {
    try
    {
      AlertDialog contextDialog = new AlertDialog.Builder(this).create();
      Window dialogWindow = contextDialog.getWindow();
      // The stores are fetched before show(). Without a binder both stay null, which leaves the
      // diary and statistics rows grayed.
      BearDialerServiceBinder binder = serviceBridge;
      CallDiaryStore statsStore = null;
      CallLogStore callLogStore = null;
      if (binder != null)
      {
        callLogStore = serviceBridge.getCallLogStore();
        statsStore = serviceBridge.getCallDiaryStore();
      }
      contextDialog.show();
      if (dialogWindow != null)
      {
        int popupLayoutId = R.layout.popup_contextmenu_calllogdetail;
        dialogWindow.setContentView(popupLayoutId);
        RelativeLayout diaryButton = (RelativeLayout)contextDialog.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Diary);

        int statisticsId = R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Statistics;
        RelativeLayout statisticsButton = (RelativeLayout)contextDialog.findViewById(statisticsId);

        int contactId = R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Contact;
        RelativeLayout contactMenuLayout = (RelativeLayout)contextDialog.findViewById(contactId);

        int settingId = R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Setting;
        RelativeLayout settingsButton = (RelativeLayout)contextDialog.findViewById(settingId);

        int smsDiaryId = R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_SmsDiary;
        RelativeLayout smsDiaryButton = (RelativeLayout)contextDialog.findViewById(smsDiaryId);

        int smsStatisticsId = R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_SmsStatistics;
        RelativeLayout smsStatisticsButton = (RelativeLayout)contextDialog.findViewById(smsStatisticsId);

        int timelineId = R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Timeline;
        RelativeLayout timelineButton = (RelativeLayout)contextDialog.findViewById(timelineId);

        int diaryTextId = R.id.TextView_Popup_ContextMenu_CallLogDetail_Diary;
        TextView diaryLabelText = (TextView)contextDialog.findViewById(diaryTextId);

        int statisticsTextId = R.id.TextView_Popup_ContextMenu_CallLogDetail_Statistics;
        TextView statisticsLabelText = (TextView)contextDialog.findViewById(statisticsTextId);

        int smsDiaryTextId = R.id.TextView_Popup_ContextMenu_CallLogDetail_SmsDiary;
        TextView smsDiaryLabelText = (TextView)contextDialog.findViewById(smsDiaryTextId);

        int smsStatisticsTextId = R.id.TextView_Popup_ContextMenu_CallLogDetail_SmsStatistics;
        TextView smsStatisticsLabelText = (TextView)contextDialog.findViewById(smsStatisticsTextId);

        int timelineTextId = R.id.TextView_Popup_ContextMenu_CallLogDetail_Timeline;
        TextView timelineLabelText = (TextView)contextDialog.findViewById(timelineTextId);

        int scrollViewId = R.id.ScrollView_ContextMenu_CallLogDetail;
        ScrollView contextMenuScrollView = (ScrollView)contextDialog.findViewById(scrollViewId);

        int contactTextId = R.id.TextView_Popup_ContextMenu_CallLogDetail_Contact;
        TextView contactMenuLabelText = (TextView)contextDialog.findViewById(contactTextId);

        int contactImageId = R.id.ImageView_Popup_ContextMenu_CallLogDetail_Contact;
        ImageView contactMenuImage = (ImageView)contextDialog.findViewById(contactImageId);
        // With a null or empty name, the title keeps whatever text the layout sets.
        if ((currentDisplayName != null) && (!"".equals(currentDisplayName)))
        {
          int titleId = R.id.TextView_Popup_ContextMenu_CallLogDetail_Info;
          TextView dialogTitleView = (TextView)contextDialog.findViewById(titleId);
          String dialogName = currentDisplayName;
          dialogTitleView.setText(dialogName);
        }
        int cancelId = R.id.Button_Popup_ContextMenu_CallLogDetail_Cancel;
        Button cancelButton = (Button)contextDialog.findViewById(cancelId);
        boolean isContact = false;
        // The contact check also needs the loading flag; without it, the row offers saving.
        if (serviceBridge != null)
        {
          boolean serviceLoaded = BearDialerService.loading;
          if (serviceLoaded)
          {
            ContactIndex contactIndex = serviceBridge.getContactIndex();
            HashMap contactIds = contactIndex.getContactMap();
            boolean known = contactIds.containsKey(currentDisplayName);
            if (known)
              isContact = true;
          }
        }
        if (isContact)
        {
          int viewContactId = R.string.ViewContact;
          String viewContactLabel = getString(viewContactId);
          contactMenuLabelText.setText(viewContactLabel);
          int contactIconId = R.drawable.header_contact;
          contactMenuImage.setImageResource(contactIconId);
          int contactColor = themeColor;
          contactMenuImage.setColorFilter(contactColor);
        }
        else
        {
          int saveContactId = R.string.SaveContact;
          String saveContactLabel = getString(saveContactId);
          contactMenuLabelText.setText(saveContactLabel);
          int saveIconId = R.drawable.header_save;
          contactMenuImage.setImageResource(saveIconId);
          int saveColor = themeColor;
          contactMenuImage.setColorFilter(saveColor);
        }
        boolean hasHistory = false;
        if (callLogStore != null)
        {
          String displayName = currentDisplayName;
          boolean storeHasHistory = callLogStore.hasEntry(displayName);
          hasHistory = storeHasHistory;
        }
        boolean callLogFlag = hasHistory;
        boolean hasDiary = false;
        if (statsStore != null)
        {
          String displayName = currentDisplayName;
          int counterValue = statsStore.getCallCount(displayName);
          if (counterValue > 0)
            hasDiary = true;
        }
        boolean statsFlag = hasDiary;
        int timelineGray = menuGrayColor;
        timelineLabelText.setTextColor(timelineGray);
        String timelineTitle = getString(R.string.Timeline);
        StringBuilder timelineBuilder = new StringBuilder();
        String moreSuffix = " (++)";
        timelineBuilder = timelineBuilder.append(timelineTitle);
        String timelineLabel = timelineBuilder.append(moreSuffix).toString();
        timelineLabelText.setText(timelineLabel);
        int smsDiaryGray = menuGrayColor;
        smsDiaryLabelText.setTextColor(smsDiaryGray);
        int smsStatisticsGray = menuGrayColor;
        smsStatisticsLabelText.setTextColor(smsStatisticsGray);
        String smsDiaryTitle = getString(R.string.SmsDiary);
        StringBuilder smsDiaryBuilder = new StringBuilder();
        smsDiaryBuilder = smsDiaryBuilder.append(smsDiaryTitle);
        String smsDiaryLabel = smsDiaryBuilder.append(moreSuffix).toString();
        smsDiaryLabelText.setText(smsDiaryLabel);
        String smsStatisticsTitle = getString(R.string.SmsStatistics);
        StringBuilder smsStatisticsBuilder = new StringBuilder();
        smsStatisticsBuilder = smsStatisticsBuilder.append(smsStatisticsTitle);
        String smsStatisticsLabel = smsStatisticsBuilder.append(moreSuffix).toString();
        smsStatisticsLabelText.setText(smsStatisticsLabel);
        // call diary and statistics are only enabled when the store has entries for this name
        if (!statsFlag)
        {
          int diaryGray = menuGrayColor;
          diaryLabelText.setTextColor(diaryGray);
          int statisticsGray = menuGrayColor;
          statisticsLabelText.setTextColor(statisticsGray);
        }
        else
        {
          SmsContextMenuListener diaryListener = new SmsContextMenuListener(this, contextDialog, 2);
          diaryButton.setOnClickListener(diaryListener);
          SmsContextMenuListener statisticsListener = new SmsContextMenuListener(this, contextDialog, 3);
          statisticsButton.setOnClickListener(statisticsListener);
        }
        SmsContextMenuListener contactListener = new SmsContextMenuListener(this, contextDialog, 0);
        contactMenuLayout.setOnClickListener(contactListener);
        SmsContextMenuListener settingListener = new SmsContextMenuListener(this, contextDialog, 6);
        settingsButton.setOnClickListener(settingListener);
        CommDetailDismissOnlyListener cancelListener = new CommDetailDismissOnlyListener(this, contextDialog);
        cancelButton.setOnClickListener(cancelListener);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Runs one context-menu action by index. 0 views or adds the contact, 2 opens the call diary, 3
   * the call statistics and 6 the settings. 1, 4 and 5 only show an info window titled Timeline,
   * SMS diary or SMS statistics. Any other value does nothing. Each case catches its own
   * exceptions, so a failure only prints its trace.
   */
  final void handleContextMenuAction(int position)
  {
    switch (position)
    {
    case 0:
      try
      {
        // isContact is worked out without the loading flag, but viewing also needs it. When the
        // name is a contact and the service is not loading, nothing happens, and the return below
        // still keeps the add branch from running.
        boolean isContact = (serviceBridge != null) && (serviceBridge.getContactIndex() != null)
            && (serviceBridge.getContactIndex().getContactMap().containsKey(currentDisplayName));
        if (isContact)
        {
          if ((serviceBridge != null) && (BearDialerService.loading))
          {
            ContactIndex contactIndex = serviceBridge.getContactIndex();
            if (contactIndex != null)
            {
              HashMap contactIds = contactIndex.getContactMap();
              if ((contactIds != null) && (contactIds.containsKey(currentDisplayName)))
                ThemeHelper.viewContact(this, ((Integer)contactIds.get(currentDisplayName)).intValue());
            }
          }
          return;
        }
        if ((serviceBridge != null) && (BearDialerService.loading))
        {
          BearDialerServiceBinder binder = serviceBridge;
          String displayName = currentDisplayName;
          ThemeHelper.addContact(this, binder, displayName);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    case 1:
      try
      {
        int timelineTitle = R.string.Timeline;
        String timelineLabel = getString(timelineTitle);
        ThemeHelper.showInfoWindow(this, timelineLabel, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    case 2:
      try
      {
        String displayName = currentDisplayName;
        ThemeHelper.openCallDiary(this, displayName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    case 3:
      try
      {
        String displayName = currentDisplayName;
        ThemeHelper.openCallStatistics(this, displayName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    case 4:
      try
      {
        int smsDiaryTitle = R.string.SmsDiary;
        String smsDiaryLabel = getString(smsDiaryTitle);
        ThemeHelper.showInfoWindow(this, smsDiaryLabel, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    case 5:
      try
      {
        int smsStatsTitle = R.string.SmsStatistics;
        String smsStatsLabel = getString(smsStatsTitle);
        ThemeHelper.showInfoWindow(this, smsStatsLabel, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    case 6:
      try
      {
        ThemeHelper.openSettings(this);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    default:
      return;
    }
  }
  
  /**
   * Returns true only when display style or theme changed and the screen was restarted; the
   * caller must then stop its resume work. A changed date or time style only rebuilds the
   * date format and reloads in place, and returns false.
   */
  private boolean recreateIfSettingsChanged()
  {
    boolean needsRecreate = false;
    try
    {
      if ((savedDisplayStyle == AppSettings.displayStyle) && (savedTheme == AppSettings.theme))
      {
        if ((savedDateStyle != AppSettings.dateStyle) || (savedTimeStyle != AppSettings.timeStyle))
        {
          // Both snapshot values are brought up to date first, so the next resume with unchanged
          // settings takes neither branch.
          savedDateStyle = AppSettings.dateStyle;
          savedTimeStyle = AppSettings.timeStyle;
          DateFormat newDateFormat = ThemeHelper.getDateFormat(0, savedDateStyle, 0, 0);
          dateFormatter = newDateFormat;
          String displayName = currentDisplayName;
          // The reload keeps the current messageLimit, so a screen showing all messages (-1) stays
          // that way; the deleted state is 0 here instead of the -1 the other callers pass.
          refreshConversation(displayName, messageLimit, 0, 0);
        }
        return needsRecreate;
      }
      Logger.log("BearDialerSmsConversationActivity", "recreating activity ...........");
      // finish with a zero transition, followed by opening the same conversation, acts as a
      // restart. The new instance's onCreate overwrites the static snapshot fields with the new
      // settings.
      finish();
      overridePendingTransition(0, 0);
      String displayName = currentDisplayName;
      ThemeHelper.openConversation(this, displayName);
      needsRecreate = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return needsRecreate;
  }
  
  /**
   * Rebuilds contextMenuLabels and contextMenuIcons from scratch. Without a binder or contact
   * index, both lists stay empty after the clear. Unlike showContextMenuPopup, it does not check
   * the loading flag. The first entry depends on whether the current name is a key of the contact
   * map.
   */
  final void buildContextMenuItems()
  {
    try
    {
      contextMenuLabels.clear();
      contextMenuIcons.clear();
      boolean isContact = false;
      if ((serviceBridge != null) && (serviceBridge.getContactIndex() != null))
      {
        ContactIndex contactIndex = serviceBridge.getContactIndex();
        String displayName = currentDisplayName;
        boolean known = contactIndex.getContactMap().containsKey(displayName);
        if (known)
          isContact = true;
        if (isContact)
        {
          int viewContactLabel = R.string.ViewContact;
          String viewContactText = getString(viewContactLabel);
          contextMenuLabels.add(viewContactText);
          int contactIcon = R.drawable.header_contact;
          Integer contactIconValue = Integer.valueOf(contactIcon);
          contextMenuIcons.add(contactIconValue);
        }
        else
        {
          int saveLabel = R.string.SaveContact;
          String saveText = getString(saveLabel);
          contextMenuLabels.add(saveText);
          int saveIcon = R.drawable.header_save;
          Integer saveIconValue = Integer.valueOf(saveIcon);
          contextMenuIcons.add(saveIconValue);
        }
        String timelineTitle = getString(R.string.Timeline);
        StringBuilder timelineBuilder = new StringBuilder();
        String moreSuffix = " (++)";
        timelineBuilder = timelineBuilder.append(timelineTitle);
        String timelineLabel = timelineBuilder.append(moreSuffix).toString();
        contextMenuLabels.add(timelineLabel);
        int timelineIcon = R.drawable.header_timeline;
        Integer timelineIconValue = Integer.valueOf(timelineIcon);
        contextMenuIcons.add(timelineIconValue);
        int callDiaryLabel = R.string.CallDiary;
        String callDiaryText = getString(callDiaryLabel);
        contextMenuLabels.add(callDiaryText);
        int iconResId = R.drawable.header_call_diary;
        Integer callDiaryIconValue = Integer.valueOf(iconResId);
        contextMenuIcons.add(callDiaryIconValue);
        int callStatisticsLabel = R.string.CallStatistics;
        String callStatisticsText = getString(callStatisticsLabel);
        contextMenuLabels.add(callStatisticsText);
        int callStatisticsIcon = R.drawable.header_call_statistics;
        Integer callStatisticsIconValue = Integer.valueOf(callStatisticsIcon);
        contextMenuIcons.add(callStatisticsIconValue);
        // Both SMS labels are added before their two icons, and the icons follow in the same
        // order, so the two lists still match index by index.
        String smsDiaryTitle = getString(R.string.SmsDiary);
        StringBuilder smsDiaryBuilder = new StringBuilder();
        smsDiaryBuilder = smsDiaryBuilder.append(smsDiaryTitle);
        String smsDiaryLabel = smsDiaryBuilder.append(moreSuffix).toString();
        contextMenuLabels.add(smsDiaryLabel);
        String smsStatisticsTitle = getString(R.string.SmsStatistics);
        StringBuilder smsStatisticsBuilder = new StringBuilder();
        smsStatisticsBuilder = smsStatisticsBuilder.append(smsStatisticsTitle);
        String smsStatisticsLabel = smsStatisticsBuilder.append(moreSuffix).toString();
        contextMenuLabels.add(smsStatisticsLabel);
        int smsDiaryIcon = R.drawable.header_sms_diary;
        Integer smsDiaryIconValue = Integer.valueOf(smsDiaryIcon);
        contextMenuIcons.add(smsDiaryIconValue);
        int smsStatisticsIcon = R.drawable.header_sms_statistics;
        Integer smsStatisticsIconValue = Integer.valueOf(smsStatisticsIcon);
        contextMenuIcons.add(smsStatisticsIconValue);
        int settingLabel = R.string.Setting;
        String settingText = getString(settingLabel);
        contextMenuLabels.add(settingText);
        int settingIcon = R.drawable.header_setting;
        Integer settingIconValue = Integer.valueOf(settingIcon);
        contextMenuIcons.add(settingIconValue);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Appends one picker entry as a HashMap: "Label" is the shown text, "IsShow1" and "IsShow2" are
   * both false, "Url" is the span (null for the View entry), "Type" is the kind code, and
   * "BkImageId" is the background drawable resolved from the theme's selector_white_normal
   * attribute. Nothing is added while the list field is null.
   */
  public void addPopupItem(String number, URLSpan urlSpan, int numberType)
  {
    try
    {
      ArrayList itemList = popupNumberItems;
      if (itemList != null)
      {
        HashMap item = new HashMap();
        String labelKey = "Label";
        item.put(labelKey, number);
        String showFirstKey = "IsShow1";
        Boolean showFirst = Boolean.valueOf(false);
        item.put(showFirstKey, showFirst);
        String showSecondKey = "IsShow2";
        Boolean showSecond = Boolean.valueOf(false);
        item.put(showSecondKey, showSecond);
        String urlKey = "Url";
        item.put(urlKey, urlSpan);
        String typeKey = "Type";
        Integer typeValue = Integer.valueOf(numberType);
        item.put(typeKey, typeValue);
        String backgroundKey = "BkImageId";
        int defaultBackground = R.drawable.selector_white_normal;
        Integer backgroundValue = Integer.valueOf(ThemeHelper.resolveDrawable(this, R.attr.selector_white_normal, defaultBackground));
        item.put(backgroundKey, backgroundValue);
        popupNumberItems.add(item);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Closes the screen with no transition animation, as the restart path in
   * recreateIfSettingsChanged also does.
   */
  @Override
  public void onBackPressed()
  {
    try
    {
      finish();
      overridePendingTransition(0, 0);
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
      // The snapshot is taken before anything else, so recreateIfSettingsChanged compares against
      // exactly the settings this instance was built with.
      savedTheme = AppSettings.theme;
      savedDisplayStyle = AppSettings.displayStyle;
      savedDateStyle = AppSettings.dateStyle;
      savedTimeStyle = AppSettings.timeStyle;
      // The theme is applied before super.onCreate and setContentView, because a theme set after
      // the views are inflated does not restyle them.
      ThemeHelper.applyTheme(this, AppSettings.theme);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_sms_detail);
      int menuGrayAttr = R.attr.menu_gray;
      int resolvedGray = ThemeHelper.resolveColor(this, menuGrayAttr, Color.LTGRAY);
      menuGrayColor = resolvedGray;
      MenuWheelHandler wheelHandler = new MenuWheelHandler(this);
      menuWheelHandler = wheelHandler;
      DisplayMetrics displayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      // These statics are rewritten by each onCreate. For example, a width of 1080 gives the
      // adapter a divider width of 1080 / 6 = 180 px.
      screenHeight = displayMetrics.heightPixels;
      screenWidth = displayMetrics.widthPixels;
      themeColor = ThemeHelper.resolveColor(this, R.attr.theme_color, Color.BLUE);
      inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

      int displayNameId = R.id.TextView_SmsConversation_Header_DisplayName;
      TextView displayNameView = (TextView)findViewById(displayNameId);
      headerDisplayName = displayNameView;
      int scrollHintId = R.id.TextView_SmsConversation_Header_ScrollHint;
      TextView scrollHintText = (TextView)findViewById(scrollHintId);
      scrollHintView = scrollHintText;
      int typeIconId = R.id.ImageView_SmsConversation_Bottom_Type;
      ImageView typeIcon = (ImageView)findViewById(typeIconId);
      bottomTypeIcon = typeIcon;
      int menuIconId = R.id.ImageView_SmsConversation_Bottom_Menu;
      ImageView menuIcon = (ImageView)findViewById(menuIconId);
      bottomMenuIcon = menuIcon;
      int listViewId = R.id.ListView_SmsConversation;
      ListView smsListView = (ListView)findViewById(listViewId);
      conversationList = smsListView;
      int conversationLayoutId = R.id.RelativeLayout_SmsConversation;
      RelativeLayout conversationRoot = (RelativeLayout)findViewById(conversationLayoutId);
      conversationLayout = conversationRoot;
      int callIconId = R.id.ImageView_SmsConversation_Bottom_Call;
      ImageView callIcon = (ImageView)findViewById(callIconId);
      bottomCallIcon = callIcon;
      int ipCallIconId = R.id.ImageView_SmsConversation_Bottom_IPCall;
      ImageView ipCallIcon = (ImageView)findViewById(ipCallIconId);
      bottomIpCallIcon = ipCallIcon;
      int msgIconId = R.id.ImageView_SmsConversation_Bottom_Message;
      ImageView messageIcon = (ImageView)findViewById(msgIconId);
      bottomMessageIcon = messageIcon;
      int wheelLayoutId = R.id.RelativeLayout_MenuWheel;
      RelativeLayout wheelLayout = (RelativeLayout)findViewById(wheelLayoutId);
      menuWheelLayout = wheelLayout;
      int wheelSurfaceId = R.id.SurfaceView_MenuWheel_Canvas;
      SurfaceView wheelSurface = (SurfaceView)findViewById(wheelSurfaceId);
      menuWheelSurface = wheelSurface;
      // All five bottom icons share one click listener and one touch listener.
      bottomTypeIcon.setOnClickListener(onClickHandler);
      bottomMenuIcon.setOnClickListener(onClickHandler);
      bottomCallIcon.setOnClickListener(onClickHandler);
      bottomIpCallIcon.setOnClickListener(onClickHandler);
      bottomMessageIcon.setOnClickListener(onClickHandler);
      bottomTypeIcon.setOnTouchListener(touchHandler);
      bottomMenuIcon.setOnTouchListener(touchHandler);
      bottomCallIcon.setOnTouchListener(touchHandler);
      bottomIpCallIcon.setOnTouchListener(touchHandler);
      bottomMessageIcon.setOnTouchListener(touchHandler);
      ArrayList itemList = smsItems;
      int itemLayoutId = R.layout.listview_item_sms_detail;
      int dividerWidth = screenWidth / 6;
      SmsDetailAdapter detailAdapter = new SmsDetailAdapter(this, itemList, itemLayoutId, null, null, dividerWidth);
      smsDetailAdapter = detailAdapter;
      smsListView.setAdapter(detailAdapter);
      conversationList.setOnItemClickListener(itemClickHandler);
      conversationList.setOnItemLongClickListener(itemLongClickHandler);
      conversationList.setOnScrollListener(scrollHandler);
      // The scroll hint and the menu wheel both start hidden.
      scrollHintView.setVisibility(View.GONE);
      menuWheelLayout.setVisibility(View.GONE);
      surfaceHolder = menuWheelSurface.getHolder();
      float wheelIconSize = 28.0F;
      iconSizePx = DisplayUtils.dpToPx(wheelIconSize, BearDialerActivity.density);
      surfaceHolder.addCallback(surfaceCallback);
      // The wheel surface is translucent and placed above the window with setZOrderOnTop, so what
      // it draws appears over the list; the callback added above receives its surface events.
      surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
      boolean wheelOnTop = true;
      menuWheelSurface.setZOrderOnTop(wheelOnTop);
      // The receiver listens for five app broadcasts and is unregistered in onDestroy, so its
      // lifetime is tied to this instance.
      IntentFilter actionFilter = new android.content.IntentFilter();
      actionFilter.addAction("com.privoro.beardialer.broadcast.action.show_info_window");
      actionFilter.addAction("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded");
      actionFilter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
      actionFilter.addAction("com.privoro.beardialer.broadcast.action.sms_chat_history_changed");
      actionFilter.addAction("com.privoro.beardialer.broadcast.action.warning_kitkat_sms");
      registerReceiver(actionReceiver, actionFilter);
      String dialerServiceClass = "com.privoro.beardialer.BearDialerService";
      // The service is started only when it is not already running, then bound in any case with
      // BIND_AUTO_CREATE; a started service keeps running after this screen unbinds.
      boolean serviceRunning = ServiceUtils.isServiceRunning(this, dialerServiceClass);
      if (!serviceRunning)
      {
        serviceIntent = new Intent(this, BearDialerService.class);
        startService(serviceIntent);
      }
      Intent dialerIntent = new Intent(this, BearDialerService.class);
      bindService(dialerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
      int showMode = 0;
      Intent startIntent = getIntent();
      // Mode 0: the name from the launching intent is only recorded here, and the load is left to
      // the service connection (SmsDetailServiceConnection) once the service is connected.
      handleShowIntent(startIntent, showMode);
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
      ServiceConnection connection = serviceConnection;
      // Unbinding and detaching from the binder come before unregistering the receiver and before
      // super.onDestroy; a failed unbind does not skip them.
      try
      {
        unbindService(connection);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      BearDialerServiceBinder binder = serviceBridge;
      if (binder != null)
      {
        // The binder's listener slot is emptied before the receiver is unregistered.
        serviceBridge.setListener(null);
      }
      unregisterReceiver(actionReceiver);
      super.onDestroy();
      return;
    }
    catch (Exception e)
    {
         e.printStackTrace();
    }
  }
  
  /**
   * The new intent is not stored with setIntent, so getIntent still returns the launching intent;
   * mode 1 makes a show intent with a name reload at once.
   */
  @Override
  public void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    handleShowIntent(intent, 1);
  }
  
  @Override
  public void onPause()
  {
    try
    {
      String logTag = "BearDialerSmsConversationActivity";
      String logMessage = "onPause()";
      Logger.log(logTag, logMessage);
      // Cleared on every pause. onResume sets it again only when no restart happened.
      BearDialerService.smsChatVisible = false;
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
      String logTag = "BearDialerSmsConversationActivity";
      String logMessage = "onResume !!!!!!!!!!!!";
      Logger.log(logTag, logMessage);
      // super.onResume runs first, then the settings check, which may finish and reopen the
      // screen. In that case neither the flag nor the layout is touched. When login is required,
      // the flag is still set but the layout is not resumed.
      super.onResume();
      boolean recreated = recreateIfSettingsChanged();
      if (!recreated)
      {
        BearDialerService.smsChatVisible = true;
        boolean suppressed = ThemeHelper.isLoginRequired(this);
        if (!suppressed)
          resumeLayout(true);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
