package com.brirazo.iguideapp;

import android.util.Log;

/**
 * Thin wrapper around android.util.Log, tagged with the simple name of the class that asked for it.
 */
public class Logger {

    public static boolean LoggingEnabled = true;

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }

    public void debug(String message) {
        if (LoggingEnabled) Log.d(tag, message);
    }

    public void info(String message) {
        if (LoggingEnabled) Log.i(tag, message);
    }

    public void warn(String message) {
        if (LoggingEnabled) Log.w(tag, message);
    }

    public void error(String message) {
        if (LoggingEnabled) Log.e(tag, message);
    }
}
