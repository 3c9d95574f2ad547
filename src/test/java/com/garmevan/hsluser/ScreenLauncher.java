/*
 * Drives the app under Robolectric from system properties: an optional sign-in on the login
 * screen, then the chosen screen built with the given extras, then each tap in turn, following any
 * screen a tap opens. After every step, settle runs the main looper between short sleeps so queued
 * work and replies can land. Finally it prints the visible view tree and the latest toast, and
 * renders the window into a PNG.
 */
package com.garmevan.hsluser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens one screen as Start asks: -Dactivity=Name (default MainActivity), -Dextras=key=value,...
 * (a value i:5 is an int, b:true a boolean), -Dlogin=phone:password to sign in first, and
 * -Dclicks=id,id,... to tap views by id (or, for a name that is no id, by the text shown) in turn.
 * Prints every visible view and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {

    @Test
    public void open() throws Exception {
        // The value is split at ':' into phone and password; the login screen's fields and button
        // are found by their resource id names.
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            String[] parts = login.split(":");
            Activity loginScreen = Robolectric.buildActivity(
                    Class.forName("com.garmevan.hsluser.activity.LoginActivity").asSubclass(Activity.class)).setup().get();
            ((TextView) loginScreen.findViewById(id(loginScreen, "id_login_phone"))).setText(parts[0]);
            ((TextView) loginScreen.findViewById(id(loginScreen, "id_login_password"))).setText(parts[1]);
            loginScreen.findViewById(id(loginScreen, "id_login_btn")).performClick();
            // Settling after the tap gives the sign-in request time to complete before the next
            // screen is built.
            settle(loginScreen);
        }
        String name = System.getProperty("activity", "MainActivity");
        // A name without a dot is taken as a class in the app's activity package; a name with a
        // dot is used as a full class name.
        Class<? extends Activity> type = Class.forName(name.contains(".") ? name
                : "com.garmevan.hsluser.activity." + name).asSubclass(Activity.class);
        Intent intent = new Intent();
        // Entries without '=' are skipped, which also covers an empty property. With
        // extras=id=i:5,paid=b:true,name=abc, id is put as int 5, paid as boolean true and name as
        // the string abc.
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            if (value.startsWith("i:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(2)));
            } else if (value.startsWith("b:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
            } else {
                intent.putExtra(key, value);
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (!click.isEmpty()) {
                // Each tap is made on the newest screen, as the previous tap may have opened
                // another.
                activity = current(activity);
                target(activity, click).performClick();
                settle(activity);
            }
        }
        activity = current(activity);
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // Drawing the decor view into a bitmap of its own size captures the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    /** The screen a tap opened, if any, else the one before (a request to Android or a device app is printed). */
    private static Activity current(Activity activity) throws InterruptedException {
        // Takes the next recorded start request, so each call consumes one. A request with no
        // component, such as one naming only an action, is printed and the current screen is kept.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            System.out.println("starts: " + next.getAction());
        }
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        try {
            // The opened screen gets the intent it was started with, so its extras reach it.
            Activity opened = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle(opened);
            return opened;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view with this id name, else the nearest clickable view around a shown text (a list row). */
    private static View target(Activity activity, String click) {
        int id = id(activity, click);
        View view = id != 0 ? activity.findViewById(id) : withText(activity.getWindow().getDecorView(), click);
        // A text match climbs to the first clickable ancestor, so tapping a shown label reaches
        // the row or button around it; an id match is used as found.
        while (id == 0 && view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Searches depth-first in child order over visible views only; the first TextView whose whole
     * text equals the name wins.
     */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int id(Activity activity, String name) {
        // getIdentifier returns 0 when no id has this name, which target takes to mean a text
        // search.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Lets the server answer and the main thread handle it. */
    private static void settle(Activity activity) throws InterruptedException {
        // About 1.5 s in all: 30 rounds of running every ready main-thread task, each followed by
        // 50 ms of real time for background threads to post more.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id report -1, and 0 is never a resource id, so only positive ids are
        // looked up.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
