package com.garmevan.hsluser.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The application: keeps the context that the helpers without one (SpUtil, toasts) use.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    /** Icon labels are drawn in the app's icon face: the bold system face. */
    public static void setTextTypeFace(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
