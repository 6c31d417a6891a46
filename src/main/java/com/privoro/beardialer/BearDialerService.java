/*
 * Runs as a long-lived service that watches the contacts, call log and MMS/SMS conversation
 * providers, records which screens must reload, posts a status-bar notice when there are new calls
 * or messages, and shows a floating tip window with a location string. onCreate loads settings,
 * copies two bundled data files into app storage, registers three content observers and three
 * broadcast receivers, and then starts an init thread. onDestroy removes the tip and unregisters
 * all of them. The observer and receiver objects are built with this service; its package-private
 * on...Changed methods mark names in the ActivityStateTracker caches, refresh the notification
 * and, when the static visibility flags show a relevant screen is open, broadcast a change action.
 * Public static fields hold state that other classes read and write without synchronisation.
 */
package com.privoro.beardialer;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoro.beardialer.data.DataInitializer;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

public class BearDialerService extends Service {
    public static String appVersion;
    /**
     * Reset to false in onCreate just before ServiceInitThread starts; nothing else in this class
     * sets it.
     */
    public static boolean loading = false;

    public static boolean callLogReloadDue = false;
    public static boolean enabled = true;
    public static String lastNumber = null;
    /**
     * Starts at -1, before any call state has been stored; this class only declares it.
     */
    public static int lastCallState = -1;

    /**
     * These flags decide whether the on...Changed methods broadcast and what logState prints.
     * Nothing in this class ever sets them, so other classes must keep them current.
     */
    public static boolean contactsVisible = false;
    public static boolean callLogVisible = false;
    public static boolean smsChatVisible = false;
    public static boolean callLogDetailVisible = false;
    public static boolean smsDetailVisible = false;
    public static boolean smsConversationVisible = false;
    public static boolean contactDetailVisible = false;

    /**
     * deviceId stays null if getDeviceId throws SecurityException in onCreate; hashedDeviceId is
     * computed from it either way.
     */
    public static String deviceId, hashedDeviceId;

    /**
     * The same binder instance is returned to every client that binds.
     */
    private BearDialerServiceBinder binder = new BearDialerServiceBinder(this);

    private NotificationManager notificationManager;

    ContentResolver contentResolver;

    ContactObserver contactsObserver;
    CallLogObserver callLogObserver;
    SmsObserver smsObserver;

    DataInitializer dataInitializer;
    CallDiaryStore callLogManager;
    com.privoro.beardialer.f.SmsManagerHelper smsManagerHelper;
    com.privoro.beardialer.f.CallLogStore messageStore;
    com.privoro.beardialer.f.ContactIndex contactIndex;
    com.privoro.beardialer.util.DataNotifier dataNotifier;
    /**
     * Parsed once in the constructor; the SMS observer is registered on this URI with descendants
     * included.
     */
    Uri mmsConversationsUri;
    /**
     * Each kind of data has its own tracker, so marking contacts never affects call-log,
     * conversation or chat entries.
     */
    com.privoro.beardialer.util.ActivityStateTracker contactCache = new com.privoro.beardialer.util.ActivityStateTracker();
    com.privoro.beardialer.util.ActivityStateTracker callLogCache = new com.privoro.beardialer.util.ActivityStateTracker();
    com.privoro.beardialer.util.ActivityStateTracker smsConversationCache = new com.privoro.beardialer.util.ActivityStateTracker();
    com.privoro.beardialer.util.ActivityStateTracker smsChatCache = new com.privoro.beardialer.util.ActivityStateTracker();

    private com.privoro.beardialer.util.ActivityStateTracker pendingCache = new com.privoro.beardialer.util.ActivityStateTracker();
    HashSet pendingNumbers = new HashSet();

    com.privoro.beardialer.f.ContactLoader contactLoader;
    com.privoro.beardialer.f.SmsConversationLoader smsConversationLoader;

    // phone location tip window
    WindowManager windowManager;
    View popupView;
    View statusView;
    private TextView locationText;
    private String subscriberId;

    /**
     * Created on the first showLocationTip call and then reused, so the x and y from the last tip
     * carry over to the next one.
     */
    WindowManager.LayoutParams popupLayoutParams;  // for phone location
    WindowManager.LayoutParams popupLayoutParamsAlt;

    /**
     * All three receivers are created with the object and registered in onCreate. onDestroy
     * unregisters them in the order callStateReceiver, mediaReceiver, screenOffReceiver.
     */
    private BroadcastReceiver mediaReceiver = new MediaMountedReceiver(this);
    private BroadcastReceiver screenOffReceiver = new NoOpReceiver(this);
    final CallEventReceiver callStateReceiver = new CallEventReceiver(this);

    /**
     * Assigned in the constructor so it already exists when onCreate passes it to the three
     * content observers.
     */
    Handler handler = null;

    /**
     * Only context-free objects are built here. The GestureDetectors need a Context with
     * resources, which a service only has once its base context is attached, so they are created
     * at the end of onCreate.
     */
    public BearDialerService() {
        super();

        // mmsConversationUri
        mmsConversationsUri = Uri.parse("content://mms-sms/conversations");

        // handler
        handler = new ServiceHandler(this);

        // gesture listeners
        mainGestureListener = new FloatingWindowDragListener(this);
        popupGestureListener = new DebugWindowDragListener(this);

    }

    /**
     * Safe to call repeatedly: popupView is cleared after removal, so a second call finds nothing
     * to do. The tip's last position is saved only when a view was actually removed.
     */
    final void removePopup() {
        try {
            // On the very first showLocationTip call, windowManager is still null because it is
            // fetched after this method runs. The check keeps that first call a no-op.
            if (popupView != null && windowManager != null) {
                windowManager.removeView(popupView);
                popupView = null;

                // Copies the current x and y into AppSettings and persists them, so a later run
                // can place the tip where it was left.
                if (popupLayoutParams != null) {
                    com.privoro.beardialer.c.AppSettings.popupX = popupLayoutParams.x;
                    com.privoro.beardialer.c.AppSettings.popupY = popupLayoutParams.y;
                    com.privoro.beardialer.c.AppSettings.savePopupPosition(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 1 adds the incoming label, type 2 adds the outgoing label, and any other value shows
     * the location text alone. An x of -1000000 means keep the previous position.
     */
    final void showLocationTip(int type, String location, int x, int y) {
        try {
            com.privoro.beardialer.util.Logger.log("BearDialerService", "popupLocationDialog(), type = " + type + " , location = " + location + ",  x = " + x + "y = " + y + ".................");

            // A null or empty location returns before removePopup, so any tip already on screen
            // stays up.
            if(location==null || "".equals(location)){
                return;
            }

            // remove first
            removePopup();

            // A fresh view is inflated on every call. The earlier one was already detached by
            // removePopup, so only one tip exists at a time.
            popupView = View.inflate(this, R.layout.phone_location_tip_window, null);
            windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

            if(popupLayoutParams==null){
                popupLayoutParams = new WindowManager.LayoutParams();
                // WRAP_CONTENT, so the tip sizes itself to its text.
                popupLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                popupLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // FLAG_NOT_TOUCH_MODAL: touches outside the small tip window go to the
                // window behind it instead of being swallowed.
                popupLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                popupLayoutParams.format = PixelFormat.TRANSLUCENT;
                // TYPE_PHONE puts the tip in a system window layer above ordinary app windows,
                // which is why it goes through WindowManager rather than an activity.
                popupLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // dynamic location
            if(x!=-1000000){
                // Example: with x=50 and y=200 the tip goes to y=200, and to x=50 or x=0 depending
                // on centerHorizontal. With x=-1000000 both coordinates keep their earlier values.
                popupLayoutParams.y = y;
                // horizontally center
                if(com.privoro.beardialer.c.AppSettings.centerHorizontal){
                    popupLayoutParams.x = 0;
                }else{
                    popupLayoutParams.x = x;
                }
            }

            // The view is attached first and then looked up and filled in; the text is set on
            // views that are already showing.
            windowManager.addView(popupView, popupLayoutParams);

            locationText = (TextView) popupView.findViewById(R.id.TextView_PhoneLocationTip);
            if(type==1){
                locationText.setText(getString(R.string.IncomingLocation) + ": " + location);
            }else if(type==2){
                locationText.setText(getString(R.string.OutgoingLocation) + ": " + location);
            }else{
                locationText.setText(location);
            }

            RelativeLayout relativeLayout = (RelativeLayout) popupView.findViewById(R.id.RelativeLayout_PhoneLocationTip);
            ImageView img_close = (ImageView) popupView.findViewById(R.id.ImageView_PhoneLocationTip_Close);
            // Touches on the tip's layout go to GestureTouchListener, and the close image gets
            // ServiceClickListener. Both are given this service.
            relativeLayout.setOnTouchListener(new GestureTouchListener(this));

            img_close.setOnClickListener(new ServiceClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built in onCreate from the listeners that the constructor created.
     */
    GestureDetector mainGestureDetector ;
    private GestureDetector popupGestureDetector ;

    GestureDetector.OnGestureListener mainGestureListener ;
    GestureDetector.OnGestureListener popupGestureListener ;

    final void onLocationSizeChanged(int newWidth, int newHeight)
    {
    }

    /**
     * The contact data is marked for the main and contact-detail screens every time. The broadcast
     * is optional, so callers can record a change without waking any open screen.
     */
    final void onContactsChanged(boolean publishEvent) {
        try {
            // mark contact data dirty
            if (contactCache != null) {

                contactCache.markDirty("BearDialerActivity");
                contactCache.markDirty("BearDialerContactDetailActivity");

            }

            // A broadcast goes out only when publishEvent is true and the contacts or
            // contact-detail screen is flagged visible.
            if (publishEvent && (contactsVisible || contactDetailVisible )) {
                sendBroadcast(new Intent("com.privoro.beardialer.broadcast.action.contact_changed"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints, for each of the four trackers, the names returned by getDirtyActivities, then three
     * of the visibility flags. Any exception is only printed.
     */
    final void logState() {
        try {
            if (contactCache != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("Contact: \n");
                Iterator iterator = contactCache.getDirtyActivities().iterator();
                while (iterator.hasNext()) {
                    sb.append("    " + (String) iterator.next() + "\n");
                }
                com.privoro.beardialer.util.Logger.log("BearDialerService", sb.toString());
            }

            if (callLogCache != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("CallLog: \n");
                Iterator iterator = callLogCache.getDirtyActivities().iterator();
                while (iterator.hasNext()) {
                    sb.append("    " + (String) iterator.next() + "\n");
                }
                com.privoro.beardialer.util.Logger.log("BearDialerService", sb.toString());

            }

            if (smsConversationCache != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("Sms Conversation: \n");
                Iterator iterator = smsConversationCache.getDirtyActivities().iterator();
                while (iterator.hasNext()) {
                    sb.append("    " + (String) iterator.next() + "\n");
                }
                com.privoro.beardialer.util.Logger.log("BearDialerService", sb.toString());
            }

            if (smsChatCache != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("Sms Chat: \n");
                Iterator iterator = smsChatCache.getDirtyActivities().iterator();
                while (iterator.hasNext()) {
                    sb.append("    " + (String) iterator.next() + "\n");
                }
                com.privoro.beardialer.util.Logger.log("BearDialerService", sb.toString());
            }

            // Only the contacts, call-log and SMS-chat flags are logged here; the detail and
            // conversation flags are not.
            com.privoro.beardialer.util.Logger.log("BearDialerService", "Activity: ");
            com.privoro.beardialer.util.Logger.log("BearDialerService", "    Main: " + BearDialerService.contactsVisible);
            com.privoro.beardialer.util.Logger.log("BearDialerService", "    CallLog: " + BearDialerService.callLogVisible);
            com.privoro.beardialer.util.Logger.log("BearDialerService", "    SmsChat: " + BearDialerService.smsChatVisible);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three screen names are marked on the call-log tracker, and the notification is refreshed
     * whatever the value of publishChange, because new-call state may have changed.
     */
    final void onCallLogChanged(boolean publishChange) {
        try {
            if (callLogCache != null) {
                callLogCache.markDirty("BearDialerActivity");
                callLogCache.markDirty("BearDialerCallLogDetailActivity");
                callLogCache.markDirty("BearDialerCommDetailActivity");


            }

            // refresh notification
            refreshNotification();

            if (publishChange) {
                // Any one of four visibility flags is enough to send the broadcast.
                if (contactsVisible || callLogVisible || callLogDetailVisible || smsDetailVisible) {
                    sendBroadcast(new Intent("com.privoro.beardialer.broadcast.action.calllog_changed"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the text as the HasNew string, a space, then the CallLog string and/or the Message
     * string. Each part is added only when there is new data and its AppSettings switch is on. A
     * null store counts as nothing new.
     */
    final void refreshNotification() {
        try {
            // construct the content
            boolean hasNewCall = false;
            boolean hasNewSms = false;
            StringBuilder sb = new StringBuilder();

            sb.append(getString(R.string.HasNew)+" ");
            // Example: new calls with notifyNewCallLog off and new messages with
            // notifyMessageOnStatusBar on leave hasNewCall false, so the text is HasNew, a space
            // and Message, with no joining symbol.
            if (callLogManager != null && callLogManager.hasNewCalls()) {
                if (com.privoro.beardialer.c.AppSettings.notifyNewCallLog) {
                    hasNewCall = true;
                    sb.append(getString(R.string.CallLog));
                }
            }

            if (messageStore != null && messageStore.hasNewMessages()) {
                if (com.privoro.beardialer.c.AppSettings.notifyMessageOnStatusBar) {
                    hasNewSms = true;

                    // The joining symbol appears only when both parts are present, for example
                    // HasNew, a space, CallLog, the symbol, Message.
                    if (hasNewCall) sb.append(" & ");

                    sb.append(getString(R.string.Message));
                }
            }

            // 1684627821 is the notification id
            if (!hasNewCall && !hasNewSms) {
                // When nothing qualifies, the same id is cancelled, so an earlier notice
                // disappears once the new items have been seen.
                com.privoro.beardialer.util.NotificationHelper.cancel(notificationManager, 1684627821);
            } else {
                // Reusing one fixed id replaces the existing notice rather than stacking new ones.
                // trim strips any whitespace around the built text.
                com.privoro.beardialer.util.NotificationHelper.show(this, notificationManager, 1684627821,
                        getString(R.string.AppName), sb.toString().trim(), true);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the main screen is marked for conversations. The notification is refreshed here too,
     * since new messages feed into it.
     */
    final void onSmsConversationChanged(boolean publishEvent) {
        try {
            if (smsConversationCache != null) {
                smsConversationCache.markDirty("BearDialerActivity");
            }

            // refresh
            refreshNotification();

            // This broadcast uses the same action that onCreate adds to callStateReceiver's
            // filter, so this service's own receiver may hear it as well.
            if (publishEvent && contactsVisible) {
                sendBroadcast(new Intent("com.privoro.beardialer.broadcast.action.sms_conversation_changed"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onSmsChatStateUnused() {
    }

    /**
     * Marks the conversation and communication-detail screens. Unlike the conversation handler,
     * this does not refresh the notification.
     */
    final void onSmsChatChanged(boolean publishEvent) {
        try {
            if (smsChatCache != null) {

                smsChatCache.markDirty("BearDialerSmsConversationActivity");
                smsChatCache.markDirty("BearDialerCommDetailActivity");
            }

            if (publishEvent) {
                if (smsChatVisible || callLogDetailVisible || smsDetailVisible) {
                    sendBroadcast(new Intent("com.privoro.beardialer.broadcast.action.sms_chat_history_changed"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Every step runs inside one try, so an exception at any point skips all the later
        // registrations and the init thread.
        try {
            com.privoro.beardialer.util.Logger.log("BearDialerService", "### onCreate of Service");

            // Settings are loaded before anything else, because later steps read AppSettings
            // fields such as bopomofoDataVersion.
            com.privoro.beardialer.c.AppSettings.updateWithService(this);

            AppInitializer.init();

            com.privoro.beardialer.helper.ThemeHelper.init();

            // create DataInitializer
            dataInitializer = new DataInitializer();

            // super.onCreate runs after the first settings and initializer calls rather than
            // first.
            super.onCreate();

            notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            dataNotifier = new com.privoro.beardialer.util.DataNotifier(this);

            // version info
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A null or empty versionName is stored as an empty string, so readers of appVersion
            // never see null from this path.
            if (appVersion == null || appVersion.length() <= 0) {
                appVersion = "";
            }

            // Each TelephonyManager lookup has its own SecurityException catch, so a missing
            // permission leaves that value null and startup goes on.
            try {
                deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            hashedDeviceId = com.privoro.beardialer.common.ServiceUtils.hashDeviceId(deviceId);

            contentResolver = getContentResolver();

            try {
                subscriberId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // The location data is copied from assets only when the file is missing, so an
            // existing copy is never refreshed.
            String datPath = getFilesDir() + "/BearLocation.bear";
            File fileDat = new File(datPath);
            if (!fileDat.exists()) {
                AssetManager assetManager = getAssets();
                try {
                    File f = new File(fileDat.getParent());
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    InputStream is = assetManager.open("BearLocation.bear");
                    FileOutputStream fos = new FileOutputStream(fileDat, false);
                    byte[] buffer = new byte[8192];
                    int n = 0;
                    // read returns -1 at end of stream, which ends the loop. Each pass writes
                    // exactly the n bytes read, so the last partial buffer is copied correctly.
                    while (0 < (n = is.read(buffer))) {
                        fos.write(buffer, 0, n);
                    }
                    is.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String nodePath = getFilesDir() + "/BearBopomofo.bear";
            File fileNode = new File(nodePath);

            // The zhuyin file is copied when it is missing or when the stored data version is
            // below 1. For example, version 0 gives 1 > 0, so the file is copied; after a
            // successful copy the version becomes 1, and later starts skip this step while the
            // file exists.
            if (!fileNode.exists() || 1 > com.privoro.beardialer.c.AppSettings.bopomofoDataVersion) {
                com.privoro.beardialer.util.Logger.log("BearDialerService", "### copying zhuyin data file...");
                AssetManager assetManager = getAssets();
                try {
                    File f = new File(fileNode.getParent());
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    InputStream is = assetManager.open("BearBopomofo.bear");
                    FileOutputStream fos = new FileOutputStream(fileNode, false);
                    byte[] buffer = new byte[8192];
                    int n = 0;
                    while (0 < (n = is.read(buffer))) {
                        fos.write(buffer, 0, n);
                    }
                    is.close();
                    fos.close();
                    // The version is saved only after both streams close without an IOException,
                    // so a failed copy is tried again on the next start.
                    com.privoro.beardialer.c.AppSettings.bopomofoDataVersion = 1;
                    com.privoro.beardialer.c.AppSettings.saveBopomofoDataVersion(this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // register observer: contacts, callLog, sms
            contactsObserver = new ContactObserver(this, handler);
            // Passing true includes changes to descendant URIs, so edits under a contact's or
            // call's sub-path also reach the observers. All three share the service handler.
            contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);

            callLogObserver = new CallLogObserver(this, handler);
            contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI , true, callLogObserver);

            smsObserver = new SmsObserver(this, handler);
            contentResolver.registerContentObserver(mmsConversationsUri, true, smsObserver);


            // register our calllog receiver - call state receiver...
            IntentFilter phoneStateFilter = new IntentFilter();
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.call_outgoing");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.call_ringing");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.call_idle");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.call_offhook");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded");

            // TIME_TICK is a system broadcast sent every minute, so callStateReceiver runs once a
            // minute while the service lives.
            phoneStateFilter.addAction("android.intent.action.TIME_TICK");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.sms_conversation_changed");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.show_debug_info");

            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.notify_service_calllog_changed");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.notify_service_contact_changed");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.notify_service_sms_conversation_changed");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.notify_service_sms_chat_changed");

            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.sms_delivered");
            phoneStateFilter.addAction("com.privoro.beardialer.broadcast.action.reload_contact");

            phoneStateFilter.addAction(Intent.ACTION_LOCALE_CHANGED);

            // From Android 13, a runtime receiver must say whether it is exported.
            // RECEIVER_NOT_EXPORTED stops other apps from sending these actions, while system
            // broadcasts such as TIME_TICK still arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(callStateReceiver, phoneStateFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(callStateReceiver, phoneStateFilter);
            }

            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // MEDIA_MOUNTED intents carry a file URI as data, and an IntentFilter with no data
            // scheme would not match them.
            mediaFilter.addDataScheme("file");

            registerReceiver(mediaReceiver, mediaFilter);

            IntentFilter screenOffFilter = new IntentFilter();
            screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

            this.registerReceiver(screenOffReceiver, screenOffFilter);

            // start service initializer... after the receivers, so its data-loaded broadcast
            // reaches the call receiver that shows a tip held back while loading
            loading = false;

            // The thread is given this service and runs alongside onCreate's remaining steps, so
            // it can still be loading data after onCreate returns.
            new ServiceInitThread(this).start();

            // gesture detector...
            mainGestureDetector = new GestureDetector(this, mainGestureListener);
            // popupGestureDetector is private and is only created here; the touch handling on the
            // tip goes through GestureTouchListener.
            popupGestureDetector = new GestureDetector(this, popupGestureListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // All three receivers, then the three observers, are unregistered inside one try, so an
            // exception from the first call skips the ones after it.
            super.onDestroy();

            // The tip is removed before the receivers are unregistered, which also saves its last
            // position.
            removePopup();

            // Each unregister call expects its receiver to be registered. If onCreate failed
            // before a registration, this throws and the remaining steps in the block are skipped.
            unregisterReceiver(callStateReceiver);
            unregisterReceiver(mediaReceiver);
            unregisterReceiver(screenOffReceiver);

            contentResolver.unregisterContentObserver(contactsObserver);
            contentResolver.unregisterContentObserver(callLogObserver);
            contentResolver.unregisterContentObserver(smsObserver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
