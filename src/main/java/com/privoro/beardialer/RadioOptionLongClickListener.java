package com.privoro.beardialer;

import android.view.View;

/** A long-press on the call-log row offers to clear the back-up; other rows let the tap follow. */
class RadioOptionLongClickListener implements View.OnLongClickListener {
    final BearDialerSettingActivity activity;

    RadioOptionLongClickListener(BearDialerSettingActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View view) {
        try {
            if (view.getId() == R.id.RelativeLayout_Setting_CallLog) {
                activity.showClearCallLogDialog();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
