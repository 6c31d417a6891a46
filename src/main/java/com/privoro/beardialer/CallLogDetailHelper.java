package com.privoro.beardialer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The calls-only screen's handler: a worker thread posts here to reload the list on the UI thread,
 * with arg1 and arg2 as the reload's last two arguments.
 */
class CallLogDetailHelper extends Handler {

	final BearDialerCallLogDetailActivity activity;

	CallLogDetailHelper(BearDialerCallLogDetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			activity.refreshCallLogDetail(BearDialerCallLogDetailActivity.displayName,
					BearDialerCallLogDetailActivity.displayType, msg.arg1, msg.arg2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
