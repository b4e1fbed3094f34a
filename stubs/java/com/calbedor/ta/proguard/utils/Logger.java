// Stand-in for the TA analytics SDK (missing part): its logger, on android.util.Log.
package com.calbedor.ta.proguard.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "TA";

    public static void eForDeveloper(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
