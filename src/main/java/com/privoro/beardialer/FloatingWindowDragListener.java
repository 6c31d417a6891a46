/*
 * Gesture listener that drags the service's popupView. Each scroll shifts popupLayoutParams by the
 * pointer offset from the down event and applies it through the window manager. A setting can pin
 * x at 0. Flings are consumed; down events and taps return false.
 */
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

    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY)
    {
        return true;
    }

    public void onLongPress(MotionEvent motionEvent)
    {
    }

    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
    {
        boolean handled = false;
        try
        {
            // 锁定横向位置时，只允许纵向拖动
            if (AppSettings.centerHorizontal)
            {
                service.popupLayoutParams.x = 0;
            } else
            {
                android.view.WindowManager.LayoutParams layoutparams = service.popupLayoutParams;
                layoutparams.x = (int)(layoutparams.x + (moveEvent.getX() - downEvent.getX()));
            }
            // As with x, y grows on every call by the offset from the first down event. For
            // example, y at 200 with the finger 40 px below its down point becomes 240.
            service.popupLayoutParams.y = (int)(service.popupLayoutParams.y + (moveEvent.getY() - downEvent.getY()));
            // updateViewLayout throws when popupView is not attached to the window manager; the
            // catch turns that into a false return.
            service.windowManager.updateViewLayout(service.popupView, service.popupLayoutParams);
            handled = true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return handled;
    }

    public void onShowPress(MotionEvent motionEvent)
    {
    }

    public boolean onSingleTapUp(MotionEvent motionEvent)
    {
        return false;
    }
}
