package com.garmevan.hsluser.util;

import android.util.Log;

/** Debug log of the server replies; the other names forward to log. */
public class LogUtil {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        log(tag, message);
    }

    public static void print(String tag, String message) {
        log(tag, message);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    /** Logs a long text in pieces of at most size characters. */
    public static void logLarge(String message, int size) {
        for (int i = 0; message != null && i < message.length(); i += size) {
            log("hsluser", message.substring(i, Math.min(message.length(), i + size)));
        }
    }
}
