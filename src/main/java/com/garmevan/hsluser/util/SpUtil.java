/*
 * Reads and writes app-wide key-value settings through static calls that each fetch the same
 * private SharedPreferences file, so every caller shares one store with no instance to hold.
 * Several methods are aliases that forward to one another.
 */
package com.garmevan.hsluser.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmevan.hsluser.application.App;

/** The app's saved settings, in one SharedPreferences file. */
public class SpUtil {
    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("hsluser", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty string; use contains to tell that apart from a stored value.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String get(String key) {
        return getString(key);
    }

    /**
     * apply() makes the value readable at once and saves it to disk later.
     */
    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }
}
