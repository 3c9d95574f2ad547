package com.garmevan.hsluser.util;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.garmevan.hsluser.application.App;

/** The window's state as the pages that move views over the keyboard need it. */
public class WindowUtils {
    /** Whether the soft keyboard is taking text in the window's focused field. */
    public static boolean isKeyboardShowing(WindowManager windowManager) {
        InputMethodManager manager = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager != null && manager.isAcceptingText();
    }
}
