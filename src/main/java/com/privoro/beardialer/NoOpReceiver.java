/*
 * Broadcast receiver that holds a service reference; its onReceive does nothing, so every
 * broadcast it gets is ignored.
 */
package com.privoro.beardialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoOpReceiver
    extends BroadcastReceiver
{

    final BearDialerService service;

    NoOpReceiver(BearDialerService bearDialerService)
    {
        super();
        service = bearDialerService;
    }

    public void onReceive(Context context, Intent intent)
    {
    }
}
