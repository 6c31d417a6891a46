package com.privoro.beardialer;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privoro.beardialer.c.Contact;
import com.privoro.beardialer.c.ContactAddress;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.ui.SelectNumberAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows of a contact's popup that no first-commit listener serves (message, copy number, remove a
 * number, delete the contact after a confirmation, social accounts), and the list that picks which
 * number to remove. Each closes its dialog first.
 */
class ContactMenuClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;
    private final int contactId;
    private final String name;
    private final String number;

    ContactMenuClickListener(BearDialerActivity activity, AlertDialog dialog, int contactId, String name, String number) {
        this.activity = activity;
        this.dialog = dialog;
        this.contactId = contactId;
        this.name = name;
        this.number = number;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            switch (view.getId()) {
                case R.id.TextView_PopupContact_Message:
                    ThemeHelper.sendSms(activity, activity.contactModel, name, number, "");
                    break;
                case R.id.TextView_PopupContact_Copy:
                    ThemeHelper.copyNumber(activity, number);
                    break;
                case R.id.TextView_PopupContact_RemoveNumber:
                    chooseNumberToRemove();
                    break;
                case R.id.TextView_PopupContact_Delete: {
                    AlertDialog confirm = ThemeHelper.showChoiceWindow(activity, name, activity.getString(R.string.ConfirmDeleteContact));
                    confirm.getWindow().findViewById(R.id.Button_ChoiceWindow_Yes).setOnClickListener(new DialogDismissListener(activity, confirm, contactId));
                    confirm.getWindow().findViewById(R.id.Button_ChoiceWindow_No).setOnClickListener(new DialogCancelListener(activity, confirm));
                    break;
                }
                case R.id.TextView_PopupContact_Social:
                    activity.startActivity(new Intent().setClassName(activity, "com.privoro.beardialer.BearDialerContactSocialAccount")
                            .putExtra("ContactId", contactId));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A single number is removed at once; of several, the one tapped in popup_select_number. */
    void chooseNumberToRemove() {
        Contact contact = activity.contactModel.getContactIndex().getContacts().get(contactId);
        if (contact == null || contact.getAddresses().isEmpty()) {
            return;
        }
        if (contact.getAddresses().size() == 1) {
            removeNumber(contact.getAddresses().get(0).getAddress());
            return;
        }
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (ContactAddress address : contact.getAddresses()) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("Label", address.getAddress());
            row.put("BkImageId", R.drawable.selector_white_normal);
            rows.add(row);
        }
        AlertDialog chooser = new AlertDialog.Builder(activity).create();
        chooser.show();
        Window window = chooser.getWindow();
        window.setContentView(R.layout.popup_select_number);
        ((TextView) window.findViewById(R.id.TextView_Popup_SelectNumber_Info)).setText(activity.getString(R.string.RemoveNumber));
        ListView list = (ListView) window.findViewById(R.id.ListView_Popup_SelectNumber);
        list.setAdapter(new SelectNumberAdapter(activity, rows, R.layout.listview_item_communication, null, null));
        ContactMenuClickListener listener = new ContactMenuClickListener(activity, chooser, contactId, name, number);
        list.setOnItemClickListener(listener);
        window.findViewById(R.id.Button_Popup_SelectNumber_Cancel).setOnClickListener(listener);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            dialog.dismiss();
            removeNumber((String) ((Map<?, ?>) parent.getItemAtPosition(position)).get("Label"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the contact's phone row; the service's contact observer then reloads the lists. */
    void removeNumber(String address) {
        activity.getContentResolver().delete(Phone.CONTENT_URI, Phone.CONTACT_ID + "=? AND " + Phone.NUMBER + "=?",
                new String[] {String.valueOf(contactId), address});
    }
}
