/*
 * ANALYTICS LIBRARY STAND-IN, not the vendor's library (which cannot be had here): the members of
 * com.flurry.android.FlurryAgent the app calls. It keeps the sessions the app opens and closes per
 * context and, when logging is on, writes each start and end to the Android log; nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

    private static boolean logEnabled = false;
    private static boolean logEvents = false;
    /** Open sessions, counted per context, under the key each was started with. */
    private static final Map<Context, Integer> sessions = new HashMap<Context, Integer>();
    private static final Map<Context, String> keys = new HashMap<Context, String>();

    private FlurryAgent() {
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        Integer open = sessions.get(context);
        sessions.put(context, open == null ? 1 : open + 1);
        keys.put(context, apiKey);
        if (logEnabled) Log.i("FlurryAgent", "session started: " + context + (logEvents ? " (events logged)" : ""));
    }

    public static synchronized void onEndSession(Context context) {
        Integer open = sessions.get(context);
        if (open == null) return;
        if (open <= 1) {
            sessions.remove(context);
            keys.remove(context);
        } else {
            sessions.put(context, open - 1);
        }
        if (logEnabled) Log.i("FlurryAgent", "session ended: " + context);
    }
}
