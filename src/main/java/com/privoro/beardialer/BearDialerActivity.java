package com.privoro.beardialer;

import android.app.Activity;

/** The main screen: call log, contacts and dial pad. */
public class BearDialerActivity extends Activity {
    static int screenHeight = 0;
    static float density = 1.0f;
}
