package com.privoro.beardialer.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privoro.beardialer.BearDialerService;
import com.privoro.beardialer.BearDialerServiceBinder;
import com.privoro.beardialer.DialogCloseListener;
import com.privoro.beardialer.R;
import com.privoro.beardialer.c.Contact;
import com.privoro.beardialer.c.ContactAddress;
import com.privoro.beardialer.common.CallLogEntry;
import com.privoro.beardialer.common.DisplayUtils;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.common.ThemeItem;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.ui.SelectNumberAdapter;
import com.privoro.beardialer.util.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Theme, dialog and navigation helpers shared by the screens and the service. The binder arguments
 * are the service binder under whatever name the caller holds it; only chooseNumber and deleteNumber read it.
 */
public class ThemeHelper {
    static final String TAG = "ThemeHelper";
    static final String ACTION_SHOW = "com.privoro.beardialer.broadcast.action.show";

    /** Rebuilds static theme data; the themes are fixed styles, so there is nothing cached to rebuild. */
    public static void init() {
    }

    public static void showToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Sets the style of the theme whose id is theme (the first theme when none has it); call before super.onCreate. */
    public static void applyTheme(Activity activity, int theme) {
        try {
            ThemeItem chosen = DisplayUtils.themes[0];
            for (ThemeItem item : DisplayUtils.themes) {
                if (item.getThemeId() == theme) {
                    chosen = item;
                }
            }
            activity.setTheme(chosen.getResourceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The colour the current theme gives attr, or defaultColor. */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        try {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultColor;
    }

    /** The resource the current theme gives attr, or defaultResId. */
    public static int resolveDrawable(Context context, int attr, int defaultResId) {
        try {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
                return value.resourceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultResId;
    }

    /**
     * A date-only format for dateStyle (1 yyyy-MM-dd, 2 MM/dd/yyyy, 3 dd/MM/yyyy) followed by a
     * time-only format for timeStyle (1 HH:mm, 2 hh:mm a); style 0 leaves its part out. The first
     * and last arguments are always 0 and unused.
     */
    public static DateFormat getDateFormat(int unused, int dateStyle, int timeStyle, int unused2) {
        String[] dates = {"", "yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy"};
        String[] times = {"", "HH:mm", "hh:mm a"};
        return new SimpleDateFormat((dates[dateStyle] + " " + times[timeStyle]).trim());
    }

    public static String formatDateTime(DateFormat dateFormat, DateFormat timeFormat, Date date) {
        return (dateFormat.format(date) + " " + timeFormat.format(date)).trim();
    }

    /** Calls-only detail screen for the name, filtered by type (0 all, 1 incoming, 2 outgoing, 3 missed). */
    public static void startCallLogDetail(Activity activity, String displayName, int displayType) {
        start(activity, showIntent(activity, "BearDialerCallLogDetailActivity", displayName).putExtra("DisplayType", displayType));
    }

    public static void openCommDetail(Activity activity, String displayName) {
        start(activity, showIntent(activity, "BearDialerCommDetailActivity", displayName));
    }

    /** The message conversation screen of the name. */
    public static void openConversation(Activity activity, String displayName) {
        start(activity, showIntent(activity, "BearDialerSmsDetailActivity", displayName));
    }

    /** Starts intent; a failure (no screen or app for it) is printed, not thrown. */
    static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** An intent for one of the app's screens, by class name (so this class compiles apart from them). */
    static Intent screen(Activity activity, String screen) {
        return new Intent().setClassName(activity, "com.privoro.beardialer." + screen);
    }

    static Intent showIntent(Activity activity, String screen, String displayName) {
        Intent intent = screen(activity, screen);
        intent.setAction(ACTION_SHOW);
        intent.putExtra("DisplayName", displayName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static void openSettings(Activity activity) {
        start(activity, screen(activity, "BearDialerSettingActivity"));
    }

    /** The call diary of a name is its calls-only detail screen, unfiltered. */
    public static void openCallDiary(Activity activity, String displayName) {
        startCallLogDetail(activity, displayName, 0);
    }

    /** Shows, in the info window, count and total duration of the name's incoming, outgoing and missed calls. */
    public static void openCallStatistics(final Activity activity, final String displayName) {
        try {
            // the counts come from the service's call-log store, reached through its binder
            activity.bindService(new Intent(activity, BearDialerService.class), new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        activity.unbindService(this);
                        int[] counts = new int[4];
                        int[] seconds = new int[4];
                        CallDiaryStore store = ((BearDialerServiceBinder) service).getCallDiaryStore();
                        Integer index = store == null ? null : store.getIndexMap().get(displayName);
                        if (index != null) {
                            for (CallLogEntry entry : store.getGroups().get(index).getEntries()) {
                                if (entry.getType() >= 1 && entry.getType() <= 3) {
                                    counts[entry.getType()]++;
                                    seconds[entry.getType()] += entry.getDuration();
                                }
                            }
                        }
                        int[] labels = {0, R.string.Incoming, R.string.Outgoing, R.string.Missed};
                        StringBuilder text = new StringBuilder(displayName);
                        for (int type = 1; type <= 3; type++) {
                            text.append('\n').append(activity.getString(labels[type])).append(": ").append(counts[type])
                                    .append(", ").append(ServiceUtils.formatDuration(seconds[type]));
                        }
                        showInfoWindow(activity, activity.getString(R.string.CallStatistics), text.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The app's info window (choice_window with only the title, the text when non-null, and OK). */
    public static void showInfoWindow(Activity activity, String title, String content) {
        try {
            AlertDialog dialog = showChoiceWindow(activity, title, content);
            Window window = dialog.getWindow();
            window.findViewById(R.id.Button_ChoiceWindow_No).setVisibility(View.GONE);
            Button ok = (Button) window.findViewById(R.id.Button_ChoiceWindow_Yes);
            ok.setText(activity.getString(R.string.OK));
            ok.setOnClickListener(new DialogCloseListener(activity, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** choice_window with a title and, when non-null, a question; the caller wires its Yes and No buttons. */
    public static AlertDialog showChoiceWindow(Activity activity, String title, String content) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.choice_window);
        ((TextView) window.findViewById(R.id.TextView_ChoiceWindow_Title)).setText(title);
        TextView info = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Info);
        if (content != null) {
            info.setText(content);
        } else {
            info.setVisibility(View.GONE);
        }
        window.findViewById(R.id.TextView_ChoiceWindow_Warning).setVisibility(View.GONE);
        return dialog;
    }

    /** This app is not the default SMS app (KitKat and later), so it cannot write or remove messages. */
    public static void showKitkatSmsWarning(Activity activity, int type) {
        showInfoWindow(activity, activity.getString(R.string.Warning), activity.getString(R.string.WarningKitkatSms));
    }

    public static void viewContact(Activity activity, int contactId) {
        start(activity, new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
    }

    public static void startEditContact(Activity activity, int contactId) {
        start(activity, new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
    }

    /** The system new-contact editor, with number as its phone when non-empty (request code 2). */
    public static void addContact(Activity activity, Object binder, String number) {
        try {
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
            if (number != null && number.length() > 0) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
            }
            activity.startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteContact(Activity activity, Object binder, int contactId) {
        try {
            activity.getContentResolver().delete(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Calls number; the name, label and the last two arguments are not used. */
    public static void dial(Activity activity, Object binder, String name, String number, String label, int unused,
            boolean unused2) {
        Logger.log(TAG, "dial " + number);
        start(activity, new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
    }

    /** Lists the numbers of the contact in popup_select_number; the one tapped is removed from the contact. */
    public static void chooseNumber(Activity activity, Object binder, String number, int action, int contactId) {
        try {
            Contact contact = ((BearDialerServiceBinder) binder).getContactIndex().getContacts().get(contactId);
            if (contact == null) {
                return;
            }
            ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
            for (ContactAddress address : contact.getAddresses()) {
                HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("Label", address.getAddress());
                row.put("BkImageId", address.getAddress().equals(number)
                        ? resolveDrawable(activity, R.attr.selector_selected, R.drawable.selector_selected)
                        : resolveDrawable(activity, R.attr.selector_white_normal, R.drawable.selector_white_normal));
                rows.add(row);
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.popup_select_number);
            ((TextView) window.findViewById(R.id.TextView_Popup_SelectNumber_Info)).setText(contact.getDisplayName());
            ListView list = (ListView) window.findViewById(R.id.ListView_Popup_SelectNumber);
            list.setAdapter(new SelectNumberAdapter(activity, rows, R.layout.listview_item_communication, null, null));
            list.setOnItemClickListener(new HelperDialogListener(activity, dialog, binder, contact.getDisplayName()));
            window.findViewById(R.id.Button_Popup_SelectNumber_Cancel)
                    .setOnClickListener(new DialogCloseListener(activity, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes number from the contact named name (its phone row); the service's contact observer
     * then reloads the lists. The label and the last two arguments are not used.
     */
    public static void deleteNumber(Activity activity, Object binder, String number, String name, String label, int unused,
            boolean unused2) {
        try {
            Integer contactId = ((BearDialerServiceBinder) binder).getContactIndex().getContactMap().get(name);
            activity.getContentResolver().delete(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                    new String[] {String.valueOf(contactId), number});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyNumber(Activity activity, String number) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(number, number));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The SMS compose screen for number with body typed in (its smsto: path); an empty number sets no recipient. */
    public static void sendSms(Activity activity, Object binder, String name, String number, String body) {
        Intent intent = screen(activity, "BearDialerSendSmsActivity");
        intent.setAction(Intent.ACTION_SENDTO);
        if (number.length() > 0) {
            intent.setData(Uri.fromParts("smsto", number, null));
        }
        intent.putExtra("sms_body", body != null ? body : "");
        start(activity, intent);
    }

    /** The address of an sms:/smsto: uri, without any query ("smsto:123?body=x" gives "123"). */
    public static String getAddressFromUri(Uri uri) {
        try {
            String address = uri.getSchemeSpecificPart();
            int query = address.indexOf('?');
            return query >= 0 ? address.substring(0, query) : address;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The SMS compose screen with number as recipient ("" = none yet: no Address, so the screen offers "Add contact"). */
    public static void openNumber(Activity activity, String number) {
        Intent intent = screen(activity, "BearDialerSendSmsActivity");
        intent.setAction(ACTION_SHOW);
        if (number.length() > 0) {
            intent.putExtra("Address", number);
        }
        start(activity, intent);
    }

    /** Writes every contact number to contacts_backup.txt in the external files folder, on a worker thread. */
    public static void backupContacts(Activity activity) {
        new ContactsBackupThread(activity, false).start();
    }

    /** Adds the contacts of contacts_backup.txt that are not there yet, on a worker thread. */
    public static void restoreContacts(Activity activity) {
        new ContactsBackupThread(activity, true).start();
    }

    /** No login screen exists, so no login ever takes over a resume. */
    public static boolean isLoginRequired(Context context) {
        return false;
    }

    public static boolean isReady(Context context) {
        return true;
    }
}
