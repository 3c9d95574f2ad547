/*
 * Keeps at most one dialog in the static field: every show method first calls dismissDialog, then
 * builds an AlertDialog and stores it. showConfirmDialog and showDialog replace button click
 * listeners after show, so those taps run the caller's View listener and leave the dialog open
 * until the caller dismisses it. showSelectDialog builds a grid of rooms with checkboxes and
 * reports each tick and the final answer through two static listeners.
 */
package com.garmevan.hsluser.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The app's one open dialog: a question with a cancel and a confirm button, a text, or a choice. */
public class DialogUtil {
    /**
     * The dialog last shown, or null once dismissDialog has run.
     */
    private static Dialog dialog;

    /** The confirm button runs the listener, which closes the dialog with dismissDialog. */
    public static void showConfirmDialog(Context context, String title, String message, String cancel, String ok,
                                         View.OnClickListener listener) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(label(cancel, "取消"), null).setPositiveButton(label(ok, "确定"), null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog alert = builder.show();
        // getButton only returns a button after show; replacing its listener drops AlertDialog's
        // own handler, so this tap does not close the dialog, while the cancel button keeps its
        // default and does.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
        dialog = alert;
    }

    /** A button's label, or the dialog's own word where the caller leaves it empty (an empty one hides the button). */
    private static String label(String text, String word) {
        return TextUtils.isEmpty(text) ? word : text;
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed by the user, so no stale dialog is kept.
        dialog = null;
    }

    /** A question with two buttons; each runs its listener, which closes the dialog with dismiss. */
    public static void showDialog(Context context, String message, String cancel, String ok,
                                  View.OnClickListener cancelListener, View.OnClickListener okListener) {
        dismissDialog();
        AlertDialog alert = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(label(cancel, "取消"), null).setPositiveButton(label(ok, "确定"), null).show();
        // Both listeners replace the default handlers, so neither button closes this dialog by
        // itself.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(okListener);
        dialog = alert;
    }

    public static void dismiss() {
        dismissDialog();
    }

    /** A text with its picture (when there is one), closed with 确定. */
    public static void show(Context context, String text, String imageUrl) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(text).setPositiveButton("确定", null);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            // The picture loads asynchronously into the view after the dialog appears.
            ImageLoader.display(context, imageUrl, image);
            builder.setView(image);
        }
        dialog = builder.show();
    }

    public interface ItemCheckListener {
        /**
         * position is an index into ItemNameProvider.getNames.
         */
        void onPlaneChecked(int position, boolean isChecked);

        void onPanoramaChecked(int position, boolean isChecked);
    }

    public interface ConfirmListener {
        void onConfirm(boolean isConfirm);
    }

    private static ItemCheckListener itemCheckListener;
    private static ConfirmListener confirmListener;

    public static void setItemCheckListener(ItemCheckListener listener) {
        itemCheckListener = listener;
    }

    public static void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * The rooms of ItemNameProvider.getNames, each with a plane drawing and a panorama to tick; a
     * tick is told by its row. 不需要 or 确定 closes it and tells the confirm listener which.
     */
    public static void showSelectDialog(Context context) {
        dismissDialog();
        // Both listeners are cleared each time, so callers must set them after calling
        // showSelectDialog.
        itemCheckListener = null;
        confirmListener = null;
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setPadding(ViewUtil.dp(20), ViewUtil.dp(8), ViewUtil.dp(20), 0);
        List<String> names = ItemNameProvider.getNames();
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setText(names.get(i));
            // Weight 1 lets the room name take the width left over, pushing the two checkboxes to
            // the right.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(check(context, "平面图", new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (itemCheckListener != null) {
                        itemCheckListener.onPlaneChecked(position, isChecked);
                    }
                }
            }));
            row.addView(check(context, "全景图", new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (itemCheckListener != null) {
                        itemCheckListener.onPanoramaChecked(position, isChecked);
                    }
                }
            }));
            rows.addView(row);
        }
        // Not cancelable, so back and outside taps do nothing; only the two buttons close it, and
        // each reports its answer first.
        dialog = new AlertDialog.Builder(context).setTitle("请选择需要报价的图纸").setView(rows).setCancelable(false)
                .setNegativeButton("不需要", confirm(false)).setPositiveButton("确定", confirm(true)).show();
    }

    private static CheckBox check(Context context, String text, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox check = new CheckBox(context);
        check.setText(text);
        check.setOnCheckedChangeListener(listener);
        return check;
    }

    private static DialogInterface.OnClickListener confirm(final boolean isConfirm) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The builder's button closes the dialog on its own after this callback runs.
                if (confirmListener != null) {
                    confirmListener.onConfirm(isConfirm);
                }
            }
        };
    }
}
