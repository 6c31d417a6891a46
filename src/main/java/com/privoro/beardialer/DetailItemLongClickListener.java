/*
 * A long press takes one id from the row's SetDbId set and hands it to showLongPressMenu. While no
 * service is bound, nothing opens.
 */
package com.privoro.beardialer;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashSet;

/** A long-pressed row opens the call's popup, once the service is bound. */
class DetailItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final BearDialerCallLogDetailActivity activity;

	DetailItemLongClickListener(BearDialerCallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (activity.serviceFacade != null) {
				// A HashSet's iteration order is unspecified, so when a row groups several ids,
				// any one of them may be chosen. An empty set throws here, and the exception is
				// caught below.
				HashSet<?> ids = (HashSet<?>) activity.detailItems.get(position).get("SetDbId");
				activity.showLongPressMenu((Integer) ids.iterator().next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true in every case, so the long press is consumed and no item click follows it.
		return true;
	}
}
