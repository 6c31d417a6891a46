package com.privoro.beardialer.f;

import android.content.Context;

/** Built and kept by the service's init thread; nothing in the app calls a member of it. */
public class SmsManagerHelper {
    public SmsManagerHelper(Context context) {
    }
}
