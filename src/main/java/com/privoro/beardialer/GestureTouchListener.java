/*
 * Touch listener that passes each event to the service's mainGestureDetector and returns its
 * result, so the detector's listener decides whether the touch is consumed. With no detector or a
 * null event it returns false.
 */
package com.privoro.beardialer;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener
    implements android.view.View.OnTouchListener
{

    final BearDialerService service;

    GestureTouchListener(BearDialerService bearDialerService)
    {
        super();
        service = bearDialerService;
    }

    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        boolean handled = false;
        try
        {
            if (service.mainGestureDetector != null && motionEvent != null)
            {
                handled = service.mainGestureDetector.onTouchEvent(motionEvent);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return handled;
    }
}
