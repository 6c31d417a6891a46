/*
 * Gesture listener that lets the service's statusView be dragged. Each scroll moves
 * popupLayoutParamsAlt by the pointer offset and applies it through the window manager. Down
 * events are only logged and return false, flings are consumed, and the other gestures do nothing.
 */
package com.privoro.beardialer;

import android.view.MotionEvent;

import com.privoro.beardialer.util.Logger;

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
            Logger.log("BearDialerService", "onDown, e = " + motionEvent.toString());
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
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
            android.view.WindowManager.LayoutParams layoutparams = service.popupLayoutParamsAlt;
            // The offset is measured from the gesture's first down event and is added to the
            // current position on every callback. For example, x at 100 with the finger 30 px
            // right of its down point becomes 130, then 160 on the next event if the finger is
            // still 30 px away.
            layoutparams.x = (int)(layoutparams.x + (moveEvent.getX() - downEvent.getX()));
            layoutparams.y = (int)(layoutparams.y + (moveEvent.getY() - downEvent.getY()));
            service.windowManager.updateViewLayout(service.statusView, service.popupLayoutParamsAlt);
            handled = true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // True only when the layout update completed without an exception.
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
