package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * ANALYTICS SERVICE STAND-IN (not the vendor's library): the four calls the app makes, which the
 * app makes only while the user has opted in. Nothing is sent anywhere: it keeps the session the
 * app opened (its key, start time and how many screens hold it open) and, while logging is on,
 * writes each session's start and end with its length to the device log.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled;
    private static boolean logEvents;
    private static String apiKey;
    private static int openCount;
    private static long sessionStart;

    private FlurryAgent() {
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    /** A screen joins the session; the first one starts it. */
    public static synchronized void onStartSession(Context context, String key) {
        if (openCount++ == 0) {
            apiKey = key;
            sessionStart = SystemClock.elapsedRealtime();
            if (logEnabled) Log.i(TAG, "session start: " + context.getPackageName() + " key " + apiKey
                    + (logEvents ? ", events logged" : ""));
        }
    }

    /** A screen leaves the session; the last one ends it. */
    public static synchronized void onEndSession(Context context) {
        if (openCount == 0) return;
        if (--openCount == 0 && logEnabled)
            Log.i(TAG, "session end: " + context.getPackageName() + " after "
                    + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
    }
}
