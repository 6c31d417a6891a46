package com.privoro.beardialer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the service's binder and call-log tracker to the calls-only screen, and loads the list when
 * the service's data is loaded (otherwise its data-loaded broadcast does).
 */
class DetailServiceConnection implements ServiceConnection {

	final BearDialerCallLogDetailActivity activity;

	DetailServiceConnection(BearDialerCallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		try {
			activity.serviceFacade = (BearDialerServiceBinder) binder;
			activity.activityStateTracker = activity.serviceFacade.service.callLogCache;
			if (BearDialerService.loading) {
				activity.refreshCallLogDetail(BearDialerCallLogDetailActivity.displayName,
						BearDialerCallLogDetailActivity.displayType, 0, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceFacade = null;
	}
}
