/*
 * Logs a throwable at error level, with its stack trace, under one shared tag.
 */
package com.bravano.vvportal.logs;

import android.util.Log;

public class AppLogger {
    public static final String TAG = "vvportal";

    public static void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
