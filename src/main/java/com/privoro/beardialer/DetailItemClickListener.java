/*
 * Looks up the tapped row in the activity's detailItems by position and reads its DisplayName,
 * Address and Location entries. It passes them, with the service binder and the fixed arguments 1
 * and false, to ThemeHelper.dial. A position outside the list or a failed dial is printed and
 * ignored.
 */
package com.privoro.beardialer;

import android.view.View;
import android.widget.AdapterView;

import com.privoro.beardialer.helper.ThemeHelper;

import java.util.HashMap;

/** A tapped row of the calls-only list dials the row's number. */
class DetailItemClickListener implements AdapterView.OnItemClickListener {

	final BearDialerCallLogDetailActivity activity;

	DetailItemClickListener(BearDialerCallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			HashMap<String, Object> row = activity.detailItems.get(position);
			ThemeHelper.dial(activity, activity.serviceFacade, (String) row.get("DisplayName"),
					(String) row.get("Address"), (String) row.get("Location"), 1, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
