/*
 * Handles a click that acts on one number of a contact. After dismissing the dialog, it looks the
 * item id up in the contact index of the activity's binder. A contact with exactly one address has
 * that number deleted at once through ThemeHelper.deleteNumber, along with its name and label. A
 * contact with more addresses goes to ThemeHelper.chooseNumber instead. An id missing from the
 * index does nothing beyond the dismiss.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.Contact;

import java.util.HashMap;

class DialogLayerClickListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;
    private final String number;

    private final String name;

    private final String label;
    private final int itemId;

    DialogLayerClickListener(BearDialerActivity activity, AlertDialog dialog, int itemId, String number, String name, String label) {
        this.activity = activity;
        this.dialog = dialog;
        this.itemId = itemId;
        this.number = number;
        this.name = name;
        this.label = label;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
            HashMap<Integer, Contact> contacts = this.activity.binder.getContactIndex().getContacts();
            // Exceptions, including the one a null binder would raise, are printed and swallowed.
            if (contacts.containsKey(this.itemId)) {
                Contact contact = contacts.get(this.itemId);
                if (contact.getAddresses().size() == 1) {
                    ThemeHelper.deleteNumber(this.activity, this.activity.binder, this.number, this.name, this.label, 0, true);
                    return;
                }
                ThemeHelper.chooseNumber(this.activity, this.activity.binder, this.number, 1, this.itemId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
