package com.privoro.beardialer;

import android.view.View;

/**
 * A long press on the menu icon shows the menu wheel with the entries of buildMenuItems; the touch
 * listener then draws it and picks the entry the finger is dragged to. Other icons ignore it.
 */
class BottomButtonLongClickListener implements View.OnLongClickListener {

	final BearDialerCallLogDetailActivity activity;

	BottomButtonLongClickListener(BearDialerCallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			if (v.getId() == R.id.ImageView_CallLogDetail_Bottom_Menu) {
				activity.buildMenuItems();
				if (activity.menuTitles.size() > 0) {
					activity.menuWheelLayout.setVisibility(View.VISIBLE);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
