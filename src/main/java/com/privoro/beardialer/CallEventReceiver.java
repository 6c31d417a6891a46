/*
 * Routes the service's broadcasts: call-state actions, minute ticks, data-change notices, SMS
 * delivery results, locale changes and contact reloads. The call-state branches write the static
 * flags enabled and callLogReloadDue on BearDialerService. The TIME_TICK branch reads those flags
 * to choose between starting a CalllogLoadThread and a once-a-day ContactLoadThread. Location tips
 * use the service's contactIndex and the AppSettings popup position. lastNumber holds a pending
 * number until the data-loaded broadcast can resolve it. Each action is tested in its own if, so
 * an intent runs only the branch whose string equals its action, and any exception is printed and
 * swallowed.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.b.LocaleCache;
import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.AppInitializer;
import com.privoro.beardialer.f.NumberFormatter;

class CallEventReceiver extends BroadcastReceiver {
    /**
     * The owning service; every branch reaches the stores, popup methods and handler through this
     * reference.
     */
    final BearDialerService service;

    CallEventReceiver(final BearDialerService bearDialerService) {
        super();
        service = bearDialerService;
    }

    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // An intent with no action does nothing.
            if (action != null) {
                // Runs when ServiceInitThread announces that the stores are built. A number left
                // in lastNumber is looked up now and shown with lastCallState, then cleared so a
                // later broadcast does not show it again.
                if ("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded".equals(action) && AppSettings.displayLocation && BearDialerService.lastNumber != null) {
                    // The number is normalized with the IP-prefix setting before lookup, the same
                    // way the outgoing and ringing branches do it.
                    String formatNumber = NumberFormatter.formatNumber(BearDialerService.lastNumber, AppSettings.identifyIpPrefix);
                    String location = service.contactIndex.getLocationIndex().findLocation(formatNumber);
                    service.showLocationTip(BearDialerService.lastCallState, location, AppSettings.popupX, AppSettings.popupY);
                    BearDialerService.lastNumber = null;
                }
                // During a call, tick refreshes pause because enabled is false. Setting
                // callLogReloadDue marks a call-log reload as due on the first tick after the
                // call.
                if ("com.privoro.beardialer.broadcast.action.call_outgoing".equals(action)) {
                    BearDialerService.enabled = false;
                    BearDialerService.callLogReloadDue = true;
                    if (AppSettings.displayLocation) {
                        String number = intent.getStringExtra("Address");
                        // A tip shows only once service data has loaded and the number has a location.
                        // Clearing lastNumber then stops the loaded-data branch from showing a
                        // second tip for this call.
                        if (BearDialerService.loading && service.contactIndex != null && number != null) {
                            String formatNumber = NumberFormatter.formatNumber(number, AppSettings.identifyIpPrefix);
                            String location = service.contactIndex.getLocationIndex().findLocation(formatNumber);
                            if (location != null) {
                                BearDialerService.lastNumber = null;
                                // State code 2 is passed for an outgoing call; the ringing branch
                                // passes 1.
                                service.showLocationTip(2, location, AppSettings.popupX, AppSettings.popupY);
                            }
                        }
                    }
                    // When a custom tip size is enabled, the stored width and height are passed to
                    // the service on every outgoing call.
                    if (AppSettings.locationSizeEnabled) {
                        int locationWidth = AppSettings.locationWidth;
                        int locationHeight = AppSettings.locationHeight;
                        service.onLocationSizeChanged(locationWidth, locationHeight);
                    }
                }
                // Same steps as the outgoing branch for an incoming call; only the state code 1
                // given to showLocationTip differs.
                if ("com.privoro.beardialer.broadcast.action.call_ringing".equals(action)) {
                    BearDialerService.enabled = false;
                    BearDialerService.callLogReloadDue = true;
                    if (AppSettings.displayLocation) {
                        String number = intent.getStringExtra("Address");
                        if (BearDialerService.loading && service.contactIndex != null && number != null) {
                            String formatNumber = NumberFormatter.formatNumber(number, AppSettings.identifyIpPrefix);
                            String location = service.contactIndex.getLocationIndex().findLocation(formatNumber);
                            if (location != null) {
                                BearDialerService.lastNumber = null;
                                service.showLocationTip(1, location, AppSettings.popupX, AppSettings.popupY);
                            }
                        }
                    }
                    if (AppSettings.locationSizeEnabled) {
                        int locationWidth = AppSettings.locationWidth;
                        int locationHeight = AppSettings.locationHeight;
                        service.onLocationSizeChanged(locationWidth, locationHeight);
                    }
                }
                // Call ended: tick refreshes resume, and because callLogReloadDue is set, the next
                // tick reloads the call log. The location popup is removed here.
                if ("com.privoro.beardialer.broadcast.action.call_idle".equals(action)) {
                    BearDialerService.enabled = true;
                    BearDialerService.callLogReloadDue = true;
                    service.removePopup();
                    service.onSmsChatStateUnused();
                }
                // An answered call keeps refreshes paused, and the reload stays due for after the
                // call.
                if ("com.privoro.beardialer.broadcast.action.call_offhook".equals(action)) {
                    BearDialerService.enabled = false;
                    BearDialerService.callLogReloadDue = true;
                }
                // TIME_TICK arrives once a minute. Refresh work runs only while enabled is true,
                // meaning no call is active, and only once the service has built its call-log
                // store.
                if ("android.intent.action.TIME_TICK".equals(action)) {
                    if (BearDialerService.enabled) {
                        // AppSettings is updated from the service before its fields are read
                        // below.
                        AppSettings.updateWithService(service);
                        if (service.callLogManager != null) {
                            boolean identifyIpPrefix = AppSettings.identifyIpPrefix;
                            // A due reload comes first: on that tick the daily check is skipped.
                            // With auto refresh off the flag stays set and nothing loads, so the
                            // reload waits until auto refresh is turned on.
                            if (BearDialerService.callLogReloadDue) {
                                if (AppSettings.autoRefreshEnabled) {
                                    CalllogLoadThread calllogloadthread = new CalllogLoadThread(this, identifyIpPrefix);
                                    // Clearing the flag sends later ticks to the daily check until
                                    // a call event or a call-log change sets it again.
                                    BearDialerService.callLogReloadDue = false;
                                    calllogloadthread.start();
                                }
                            } else if (AppSettings.autoRefreshEnabled) {
                                // 距上次刷新超过一天时再刷新
                                if (System.currentTimeMillis() - AppSettings.lastRefreshTime >= DateUtils.DAY_IN_MILLIS) {
                                    ContactLoadThread contactloadthread = new ContactLoadThread(this, identifyIpPrefix);
                                    // The time is stamped before the thread starts, so the next
                                    // daily refresh falls due a full day from now. For example, a
                                    // refresh on the 08:00 tick blocks further refreshes until a
                                    // tick at or after 08:00 the next day.
                                    AppSettings.lastRefreshTime = System.currentTimeMillis();
                                    BearDialerService.callLogReloadDue = false;
                                    contactloadthread.start();
                                }
                            }
                        }
                    }
                }
                if ("com.privoro.beardialer.broadcast.action.show_debug_info".equals(action)) {
                    service.logState();
                }
                // The four notify_service_* actions each forward a change notice to the matching
                // service callback, passing true.
                if ("com.privoro.beardialer.broadcast.action.notify_service_calllog_changed".equals(action)) {
                    service.onCallLogChanged(true);
                }
                if ("com.privoro.beardialer.broadcast.action.notify_service_contact_changed".equals(action)) {
                    service.onContactsChanged(true);
                }
                if ("com.privoro.beardialer.broadcast.action.notify_service_sms_conversation_changed".equals(action)) {
                    service.onSmsConversationChanged(true);
                }
                if ("com.privoro.beardialer.broadcast.action.notify_service_sms_chat_changed".equals(action)) {
                    service.onSmsChatChanged(true);
                }
                // Delivery report for a sent SMS; the extras carry the recipient's name, address
                // and message id.
                if ("com.privoro.beardialer.broadcast.action.sms_delivered".equals(action)) {
                    String schName = intent.getStringExtra("Name");
                    String schAddress = intent.getStringExtra("Address");
                    String schSMSId = intent.getStringExtra("SMSId");
                    // Only RESULT_OK shows a toast; other result codes show nothing.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            // The stored message with this id is marked delivered before the toast
                            // is built.
                            if (service.messageStore != null) {
                                service.messageStore.markDelivered(schSMSId);
                            }
                            String deliveredText = null;
                            // The toast text uses the name first, then the address, then an empty
                            // string. For example, an empty Name and a set Address put the address
                            // into the SMSDeliverd text.
                            if (schName != null && !"".equals(schName)) {
                                deliveredText = String.format(service.getString(R.string.SMSDeliverd), schName);
                            }
                            if (deliveredText == null && schAddress != null && !"".equals(schAddress)) {
                                deliveredText = String.format(service.getString(R.string.SMSDeliverd), schAddress);
                            }
                            if (deliveredText == null) {
                                deliveredText = String.format(service.getString(R.string.SMSDeliverd), "");
                            }
                            ThemeHelper.showToast(service, deliveredText, true);
							break;
                    }
                }
                // After a language change, the language, the initializer, the theme helper and the
                // locale cache are refreshed before any contact data reloads.
                if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
                    AppSettings.applyLanguage(service);
                    AppInitializer.init();
                    ThemeHelper.init();
                    LocaleCache.refresh();
                    if (service.dataInitializer != null) {
                        service.dataInitializer.reload();
                    }
                    if (service.dataNotifier != null) {
                        service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.contact_changed", true);
                        // A contact_changed notice goes out now, and this task runs on the service
                        // handler 2 s later. The task then sleeps 5 s more before it loads.
                        DelayedContactReloadTask reloadTask = new DelayedContactReloadTask(this);
                        service.handler.postDelayed(reloadTask, 2000L);
                    }
                }
                // Same reload as the locale branch, without reapplying the language.
                // ContactReloadTask loads without the extra 5 s wait.
                if ("com.privoro.beardialer.broadcast.action.reload_contact".equals(action)) {
                    if (service.dataInitializer != null) {
                        service.dataInitializer.reload();
                    }
                    if (service.dataNotifier != null) {
                        service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.contact_changed", true);
                        ContactReloadTask reloadTask = new ContactReloadTask(this);
                        service.handler.postDelayed(reloadTask, 2000L);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
