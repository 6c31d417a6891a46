package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.f.ContactIndex;
import com.privoro.beardialer.helper.ThemeHelper;

import java.util.HashMap;

/** The call popup's contact row: views the saved contact of the name, else adds the number as a contact. */
class ContactButtonClickListener implements View.OnClickListener {

	final BearDialerCallLogDetailActivity activity;

	private final AlertDialog dlg;

	private final boolean isSavedContact;

	private final String displayName;

	private final String number;

	ContactButtonClickListener(BearDialerCallLogDetailActivity activity, AlertDialog dlg, boolean isSavedContact,
			String displayName, String number) {
		this.activity = activity;
		this.dlg = dlg;
		this.isSavedContact = isSavedContact;
		this.displayName = displayName;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		try {
			dlg.dismiss();
			if (!isSavedContact) {
				ThemeHelper.addContact(activity, activity.serviceFacade, number);
			} else if (activity.serviceFacade != null && BearDialerService.loading) {
				ContactIndex index = activity.serviceFacade.getContactIndex();
				HashMap<String, Integer> contactMap = index != null ? index.getContactMap() : null;
				if (contactMap != null && contactMap.containsKey(displayName)) {
					ThemeHelper.viewContact(activity, contactMap.get(displayName).intValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
