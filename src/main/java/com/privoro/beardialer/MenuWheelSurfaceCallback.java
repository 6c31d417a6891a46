package com.privoro.beardialer;

import android.app.Activity;
import android.view.SurfaceHolder;

/**
 * Surface callback of the detail screens' menu wheel. The wheel is drawn by the screen when it is
 * shown; the surface's own life cycle needs nothing more.
 */
class MenuWheelSurfaceCallback implements SurfaceHolder.Callback {
    MenuWheelSurfaceCallback(Activity activity) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
