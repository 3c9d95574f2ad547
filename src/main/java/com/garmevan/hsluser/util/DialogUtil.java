package com.garmevan.hsluser.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/** The app's one open dialog: a question with a cancel and a confirm button. */
public class DialogUtil {
    private static Dialog dialog;

    /** The confirm button runs the listener, which closes the dialog with dismissDialog. */
    public static void showConfirmDialog(Context context, String title, String message, String cancel, String ok,
                                         View.OnClickListener listener) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(cancel, null).setPositiveButton(ok, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog alert = builder.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
        dialog = alert;
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** A question with two buttons; each runs its listener, which closes the dialog with dismiss. */
    public static void showDialog(Context context, String message, String cancel, String ok,
                                  View.OnClickListener cancelListener, View.OnClickListener okListener) {
        dismissDialog();
        AlertDialog alert = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(cancel, null).setPositiveButton(ok, null).show();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(okListener);
        dialog = alert;
    }

    public static void dismiss() {
        dismissDialog();
    }
}
