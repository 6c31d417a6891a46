package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

/** A row of the calls-only screen's context menu: closes it and runs the menu entry of that index. */
class ContextMenuItemClickListener implements View.OnClickListener {

	final BearDialerCallLogDetailActivity activity;

	private final AlertDialog dlg;

	private final int item;

	ContextMenuItemClickListener(BearDialerCallLogDetailActivity activity, AlertDialog dlg, int item) {
		this.activity = activity;
		this.dlg = dlg;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		try {
			dlg.dismiss();
			activity.handleMenuItemClick(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
