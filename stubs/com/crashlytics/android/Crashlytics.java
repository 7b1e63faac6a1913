package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash reporting service: there is no reporting server here, so each exception
 * is written to the Android log instead.
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", throwable.getMessage(), throwable);
    }
}
