/*
 * Handles the remove row of the call detail screen's popup. It dismisses the popup, looks up the
 * CallLogEntry for dbId, and opens a choice_window confirmation. The confirmation's Remove button
 * gets a RemoveConfirmClickListener holding all of the entry's database ids.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privoro.beardialer.common.CallLogEntry;

import java.util.HashMap;

/** The call popup's remove row: asks in choice_window before removing the call (every id of the entry). */
class RemoveButtonClickListener implements View.OnClickListener {

	final BearDialerCallLogDetailActivity activity;

	private final AlertDialog dlg;

	private final int dbId;

	/**
	 * Entries are keyed by database id; only the entry under dbId is read.
	 */
	private final HashMap<Integer, CallLogEntry> entries;

	RemoveButtonClickListener(BearDialerCallLogDetailActivity activity, AlertDialog dlg, int dbId,
			HashMap<Integer, CallLogEntry> entries) {
		this.activity = activity;
		this.dlg = dlg;
		this.dbId = dbId;
		this.entries = entries;
	}

	@Override
	public void onClick(View v) {
		try {
			dlg.dismiss();
			CallLogEntry entry = entries.get(dbId);
			// An id with no entry ends the tap after the popup has closed, and nothing else is
			// shown.
			if (entry == null) {
				return;
			}
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.choice_window);
			((TextView) window.findViewById(R.id.TextView_ChoiceWindow_Title)).setText(activity.getString(R.string.Confirm));
			((TextView) window.findViewById(R.id.TextView_ChoiceWindow_Info)).setText(entry.getAddress());
			((TextView) window.findViewById(R.id.TextView_ChoiceWindow_Warning)).setText(activity.getString(R.string.WarningRemoveOneCallLog));
			Button yes = (Button) window.findViewById(R.id.Button_ChoiceWindow_Yes);
			Button no = (Button) window.findViewById(R.id.Button_ChoiceWindow_No);
			yes.setText(activity.getString(R.string.Remove));
			no.setText(activity.getString(R.string.Cancel));
			// getDbIds passes the whole set, so one confirmation removes, on a worker thread,
			// every call gathered under this entry.
			yes.setOnClickListener(new RemoveConfirmClickListener(activity, dialog, entry.getDbIds()));
			no.setOnClickListener(new CommDetailDismissOnlyListener(activity, dialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
