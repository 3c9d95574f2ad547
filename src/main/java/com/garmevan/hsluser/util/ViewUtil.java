/*
 * Static helpers for pixel sizes, bold text, the soft keyboard, the cursor, price text and the
 * home card size, most reading display metrics from the application context. Many public methods
 * are aliases that only forward to dpToPx, setBold, unbold, hideKeyboard, showKeyboard,
 * moveCursorToEnd or showNoMoreData. The card size lives in static fields: setCardSize stores it
 * and the getters return 0 until it has been called.
 */
package com.garmevan.hsluser.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevan.hsluser.application.App;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** View helpers: sizes, bold titles, the soft keyboard and the cursor. */
public class ViewUtil {

    /**
     * Scales dp by the display density and rounds to the nearest pixel: 70 dp at density 2.75 is
     * 192.5, which rounds to 193.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * App.getContext().getResources().getDisplayMetrics().density);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return App.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** Titles and names are drawn in bold. */
    public static void setBold(TextView... views) {
        // setFakeBoldText thickens the strokes the paint draws without changing the typeface;
        // invalidate makes the view redraw so the change shows at once.
        for (TextView view : views) {
            view.getPaint().setFakeBoldText(true);
            view.invalidate();
        }
    }

    public static void setBoldText(TextView... views) {
        setBold(views);
    }

    public static void bold(TextView... views) {
        setBold(views);
    }

    public static void setFont(TextView... views) {
        setBold(views);
    }

    public static void applyStyle(TextView... views) {
        setBold(views);
    }

    public static void applyTextStyle(TextView... views) {
        setBold(views);
    }

    public static void styleTextViews(TextView... views) {
        setBold(views);
    }

    public static void setTitleStyle(TextView... views) {
        setBold(views);
    }

    public static void setupTextViews(TextView... views) {
        setBold(views);
    }

    public static void unbold(TextView... views) {
        for (TextView view : views) {
            view.getPaint().setFakeBoldText(false);
            view.invalidate();
        }
    }

    public static void resetBoldText(TextView... views) {
        unbold(views);
    }

    public static void hideKeyboard(View view) {
        // The window token tells the input method which window to close the keyboard for; flag 0
        // asks for no special handling.
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void showKeyboard(View view) {
        // Focus comes first, as the input method shows the keyboard for the focused view;
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    public static void moveCursorToEnd(EditText... editTexts) {
        for (EditText editText : editTexts) {
            // Places the caret after the last character, so typing continues the existing text.
            editText.setSelection(editText.getText().length());
        }
    }

    public static void moveCursorsToEnd(EditText... editTexts) {
        moveCursorToEnd(editTexts);
    }

    public static void setupEditText(EditText editText) {
        moveCursorToEnd(editText);
    }

    public static void setDrawableLeft(Context context, TextView view, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // Compound drawables set this way need bounds; the intrinsic size draws the image at its
        // natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /** Told when a load-more found no further page. */
    public static void showNoMoreData(Context context) {
        Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
    }

    public static void showNoMoreHint(Context context) {
        showNoMoreData(context);
    }

    /** A price as the shop shows it: ￥ and two decimals. */
    public static String formatPrice(BigDecimal price) {
        // Rounds half up to exactly two decimals, and toPlainString avoids exponent notation:
        // 12.345 becomes ￥12.35 and 5 becomes ￥5.00.
        return "￥" + price.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int cardWidth;
    private static int cardHeight;

    /** The size of the home page's cards: this width, and the height that width over ratio gives. */
    public static void setCardSize(int width, float ratio) {
        cardWidth = width;
        // The cast truncates: width 300 at ratio 1.6 gives 187.5, stored as 187.
        cardHeight = (int) (width / ratio);
    }

    public static int getCardWidth() {
        return cardWidth;
    }

    public static int getCardHeight() {
        return cardHeight;
    }

    /** The notice a refreshed page may show; no page has one to show, so nothing opens. */
    public static void showNotice(Context context) {
    }
}
