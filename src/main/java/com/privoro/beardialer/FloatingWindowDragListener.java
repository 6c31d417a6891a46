package com.privoro.beardialer;

import android.view.MotionEvent;

import com.privoro.beardialer.c.AppSettings;

class FloatingWindowDragListener
    implements android.view.GestureDetector.OnGestureListener
{

    final BearDialerService service;

    FloatingWindowDragListener(BearDialerService bearDialerService)
    {
        super();
        service = bearDialerService;
    }

    public boolean onDown(MotionEvent motionEvent)
    {
        return false;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f1)
    {
        return true;
    }

    public void onLongPress(MotionEvent motionEvent)
    {
    }

    /**
     * Returns true only once the window update succeeds; an exception leaves the result false.
     */
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f1)
    {
        boolean flag = false;
        try
        {
            // 锁定横向位置时，只允许纵向拖动
            if (AppSettings.centerHorizontal)
            {
                // With X locked, the popup is pinned at x 0 rather than left where it was; only
                // the vertical drag applies.
                service.popupLayoutParams.x = 0;
            } else
            {
                android.view.WindowManager.LayoutParams layoutparams = service.popupLayoutParams;
                int j = layoutparams.x;
                float f2 = motionEvent1.getX() - motionEvent.getX();
                // The sum is truncated to int, so x 10 plus a 3.7 px move becomes 13.
                int l = (int)(j + f2);
                layoutparams.x = l;
            }
            android.view.WindowManager.LayoutParams layoutparams1 = service.popupLayoutParams;
            int i1 = layoutparams1.y;
            float f3 = motionEvent1.getY() - motionEvent.getY();
            int k1 = (int)(i1 + f3);
            layoutparams1.y = k1;
            service.windowManager.updateViewLayout(service.popupView, service.popupLayoutParams);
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
