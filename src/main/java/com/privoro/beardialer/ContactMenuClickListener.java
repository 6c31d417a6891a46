/*
 * Holds the popup dialog and contact id it was created for. A click dismisses that dialog and
 * starts BearDialerContactSocialAccount by class name, passing the id as the "ContactId" extra. A
 * failure, such as the target activity not being found, is printed and ignored.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * The social-accounts row of a contact's popup: closes it and opens the contact's social accounts.
 */
class ContactMenuClickListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;
    private final int contactId;

    ContactMenuClickListener(BearDialerActivity activity, AlertDialog dialog, int contactId) {
        this.activity = activity;
        this.dialog = dialog;
        this.contactId = contactId;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            activity.startActivity(new Intent().setClassName(activity, "com.privoro.beardialer.BearDialerContactSocialAccount")
                    .putExtra("ContactId", contactId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
