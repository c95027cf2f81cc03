package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics client, which no registry serves: it logs what it is given
 * under the tag FlurryAgent and sends nothing.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        Log.i(TAG, "setCaptureUncaughtExceptions " + capture);
    }

    public static void setReportLocation(boolean report) {
        Log.i(TAG, "setReportLocation " + report);
    }

    public static void logEvent(String event) {
        Log.i(TAG, "logEvent " + event);
    }
}
