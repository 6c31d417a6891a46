/*
 * Popup button that dismisses its dialog before acting. For a contact, it looks up displayName in
 * the service's ContactIndex map to get a raw id. Otherwise it passes the number and binder to
 * ThemeHelper.addContact.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.f.ContactIndex;

import java.util.HashMap;

/**
 * For a contact, opens its contact view by id; otherwise offers to add the number as a new
 * contact. serviceBinder is the screen's service binder as the popup is built.
 */
class CommDetailCallClickListener implements OnClickListener {

	final Activity activity;

	private final BearDialerServiceBinder serviceBinder;

	private final AlertDialog dlg;

	private final boolean boolContact;

	private final String number;

	private final String displayName;

    CommDetailCallClickListener(Activity activity, BearDialerServiceBinder serviceBinder, AlertDialog dlg,
                                boolean boolContact, String displayName, String number)
	{

		this.activity = activity;
		this.serviceBinder = serviceBinder;
		this.dlg = dlg;
		this.boolContact = boolContact;
		this.displayName = displayName;
		this.number = number;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			if (this.boolContact) {

				int rID;

				// The lookup needs both a bound service and BearDialerService.loading being true.
				// Otherwise, or if the name is not a key of the map, the click only closes the
				// dialog.
				if (serviceBinder != null && BearDialerService.loading) {

					ContactIndex index = serviceBinder.getContactIndex();

					if (index != null) {

						HashMap hMap = index.getContactMap();

						if (hMap != null && hMap.containsKey(this.displayName)) {

							// The map value is cast to Integer and unboxed; a null or non-Integer
							// value throws, and the catch below prints it.
							rID = (Integer) hMap.get(this.displayName);

							ThemeHelper.viewContact(this.activity, rID);

						}

					}

				}

			} else {

				ThemeHelper.addContact(this.activity, this.serviceBinder, this.number);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
