package com.garmevan.hsluser.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.garmevan.hsluser.util.DigestUtil;
import com.garmevan.hsluser.util.SpUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;

import org.greenrobot.eventbus.EventBus;

import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * The application: keeps the context that the helpers without one (SpUtil, toasts) use, and starts
 * the chat SDK, whose incoming messages it tells the screens of as the "got_new_message" event.
 */
public class App extends Application {
    private static App instance;
    /** Set by a screen that signs the user out and then opens the login screen. */
    public static boolean isOpenMain;
    /** Whether the payment under way is for shop goods (set by the pay screen). */
    public static boolean isProduct;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A fresh install has no isFirstRun yet: the home page shows the tutorial once, then clears it.
        if (!SpUtil.contains("isFirstRun")) {
            SpUtil.putBoolean("isFirstRun", true);
        }
        EMClient.getInstance().init(this);
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                EventBus.getDefault().post("got_new_message");
            }
        });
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

    /** The signature that a code request carries: the MD5 digest of the phone number. */
    public static String getMd5PhoneNum(String phone) {
        try {
            return DigestUtil.digest(phone);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the session, so that the next calls go out signed out. */
    public static void logout() {
        SpUtil.putString("session_id", "");
    }

    /** The signature that a page URL carries beside its ts: the MD5 digest of that time. */
    public static String getMd5ScurityNum(long time) {
        return getMd5PhoneNum(String.valueOf(time));
    }
}
