/*
 * Click listener that removes the service's popup when the view it is attached to is tapped; any
 * exception is printed rather than thrown.
 */
package com.privoro.beardialer;

import android.view.View;

class ServiceClickListener
    implements android.view.View.OnClickListener
{

    final BearDialerService service;

    ServiceClickListener(BearDialerService bearDialerService)
    {
        super();
        service = bearDialerService;
    }

    public void onClick(View view)
    {
        try
        {
            service.removePopup();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
