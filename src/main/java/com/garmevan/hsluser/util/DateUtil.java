package com.garmevan.hsluser.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text. */
public class DateUtil {
    /** The current time in the given pattern, e.g. yyyyMMddHHmmss for a photo's file name. */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String format(String pattern) {
        return getCurrentTime(pattern);
    }

    /** A time in milliseconds in the given pattern. */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
