/*
 * Thin wrappers over Android's Log at the debug, info and warning levels.
 */
package com.zendelix.showcase.framework;

import android.util.Log;

/**
 * The app's log, with a tag per caller.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * log writes at info level, not at debug level.
     */
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
