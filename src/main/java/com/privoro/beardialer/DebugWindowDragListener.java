package com.privoro.beardialer;

import android.view.MotionEvent;

import com.privoro.beardialer.util.Logger;

/**
 * Drags the status view through the alternate layout params. Unlike the popup listener, X is never
 * locked here.
 */
class DebugWindowDragListener
    implements android.view.GestureDetector.OnGestureListener
{

    final BearDialerService service;

    DebugWindowDragListener(BearDialerService bearDialerService)
    {
        super();
        service = bearDialerService;
    }

    public boolean onDown(MotionEvent motionEvent)
    {
        try
        {
            String s = "BearDialerService";
            // Each down event is logged under the service tag; a logging failure is printed and
            // the method still returns false.
            StringBuilder stringbuilder = (new StringBuilder("onDown, e = ")).append(motionEvent.toString());
            String s2 = stringbuilder.toString();
            Logger.log(s, s2);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f1)
    {
        return true;
    }

    public void onLongPress(MotionEvent motionEvent)
    {
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f1)
    {
        boolean flag = false;
        try
        {
            android.view.WindowManager.LayoutParams layoutparams = service.popupLayoutParamsAlt;
            int i = layoutparams.x;
            float f2 = motionEvent1.getX() - motionEvent.getX();
            // Truncation is toward zero: 10 + 3.7 gives 13, and 10 - 3.7 gives 6.
            int k = (int)(i + f2);
            layoutparams.x = k;
            android.view.WindowManager.LayoutParams layoutparams1 = service.popupLayoutParamsAlt;
            int l = layoutparams1.y;
            float f3 = motionEvent1.getY() - motionEvent.getY();
            int j1 = (int)(l + f3);
            layoutparams1.y = j1;
            // updateViewLayout throws if the view is not attached to the window manager; the
            // method then returns false.
            service.windowManager.updateViewLayout(service.statusView, service.popupLayoutParamsAlt);
            flag = true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return flag;
    }

    public void onShowPress(MotionEvent motionEvent)
    {
    }

    public boolean onSingleTapUp(MotionEvent motionEvent)
    {
        return false;
    }
}
