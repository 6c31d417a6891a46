package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;

import java.util.HashSet;

/**
 * Yes of the remove confirmation: on a worker thread, removes the ids from the call log, reloads the
 * call-log store, marks the main screen dirty, then has the screen's handler reload the list in place.
 */
class RemoveConfirmClickListener implements View.OnClickListener, Runnable {

	final BearDialerCallLogDetailActivity activity;

	private final AlertDialog dlg;

	private final HashSet<Integer> ids;

	RemoveConfirmClickListener(BearDialerCallLogDetailActivity activity, AlertDialog dlg, HashSet<Integer> ids) {
		this.activity = activity;
		this.dlg = dlg;
		this.ids = ids;
	}

	@Override
	public void onClick(View v) {
		try {
			dlg.dismiss();
			new Thread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		try {
			BearDialerServiceBinder service = activity.serviceFacade;
			if (service == null) {
				return;
			}
			service.beginUpdate();
			CallDiaryStore store = service.getCallDiaryStore();
			for (Integer id : ids) {
				store.remove(id);
			}
			long threadId = Thread.currentThread().getId();
			CallDiaryStore.loaderThreadId = threadId;
			store.loadCallLog(false, threadId, AppSettings.identifyIpPrefix);
			store.loadCallLog(AppSettings.integrateIntoCallLog, false, threadId, AppSettings.identifyIpPrefix);
			service.endUpdate();
			if (activity.activityStateTracker != null) {
				activity.activityStateTracker.markDirty("BearDialerActivity");
			}
			activity.helper.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
