package com.privoro.beardialer;

import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.helper.ThemeHelper;

/**
 * The bottom icons of the calls-only screen. The type icon opens the type popup with the code of
 * the shown filter, the menu icon the context menu; call, IP call and message act for the shown
 * name, through the number of its newest row (the name itself when no row is shown).
 */
class BottomButtonClickListener implements View.OnClickListener {

	final BearDialerCallLogDetailActivity activity;

	BottomButtonClickListener(BearDialerCallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			String name = BearDialerCallLogDetailActivity.displayName;
			String number = name;
			if (activity.detailItems.size() > 0) {
				number = (String) activity.detailItems.get(0).get("Address");
			}

			if (id == R.id.ImageView_CallLogDetail_Bottom_Type) {
				// display type 0 all, 1 incoming, 2 outgoing, 3 missed is popup code 1, 4, 5, 6
				int type = BearDialerCallLogDetailActivity.displayType;
				activity.showActivityTypeDialog(type >= 1 && type <= 3 ? type + 3 : 1);
			} else if (id == R.id.ImageView_CallLogDetail_Bottom_Menu) {
				activity.showContextMenu();
			} else if (id == R.id.ImageView_CallLogDetail_Bottom_Message) {
				ThemeHelper.sendSms(activity, activity.serviceFacade, name, number, AppSettings.smsDefaultText);
			} else {
				// call and IP call: there is no IP prefix to dial with, so both dial the number
				ThemeHelper.dial(activity, activity.serviceFacade, name, number, null, 0, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
