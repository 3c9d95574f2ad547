/*
 * Builds a bottom popup over one product where the user taps one colour chip and one specification
 * chip and, when showCount is set, steps a quantity; confirm hands these with the price to the
 * listener. All state is static, so only one panel exists at a time: show closes the previous one
 * and resets the choices, chip taps write color or specification, and the count buttons change
 * count. The listener is set apart through setOnConfirmListener and stays for later panels.
 */
package com.garmevan.hsluser.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ShowProductMessageBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.FlowLayout;

import java.util.List;

/**
 * The panel, at the bottom of the screen, where a colour, a specification and (when asked) a count
 * of a product are chosen; confirm hands them to the OnConfirmListener with the price and the
 * product's price entry.
 */
public class SpecDialog {
    private static PopupWindow popup;
    private static OnConfirmListener onConfirmListener;
    private static String color;
    private static String specification;
    private static int count;

    public interface OnConfirmListener {
        void onConfirm(int quantity, String color, String specification, String price, int goodsPriceId);
    }

    public static void show(Activity activity, final ShowProductMessageBean product, View parent, boolean showCount) {
        // Closes any panel still open before the static fields are reused, so the old window is
        // not left on screen without a reference.
        dismiss();
        // Choices start empty and count at 1 on each show; a confirm before any chip is tapped
        // passes null for that choice.
        color = null;
        specification = null;
        count = 1;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_spec, null);
        ImageLoader.load(activity, product.getImageUrl(), (ImageView) view.findViewById(R.id.id_spec_iv));
        ((TextView) view.findViewById(R.id.id_spec_price)).setText(ViewUtil.formatPrice(product.getPrice()));
        ((TextView) view.findViewById(R.id.id_spec_stock)).setText("库存" + product.getTotalNum() + "件");
        addChips((FlowLayout) view.findViewById(R.id.id_spec_colors), product.getColorList(), true);
        addChips((FlowLayout) view.findViewById(R.id.id_spec_types), product.getTypeList(), false);
        // Hiding the count row does not change what confirm sends: count stays 1 and is still
        // passed.
        view.findViewById(R.id.id_spec_count_layout).setVisibility(showCount ? View.VISIBLE : View.GONE);
        final TextView countView = (TextView) view.findViewById(R.id.id_spec_num);
        countView.setText(String.valueOf(count));
        view.findViewById(R.id.id_spec_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count at least 1: at 1, a tap leaves it at 1 rather than 0.
                count = Math.max(1, count - 1);
                countView.setText(String.valueOf(count));
            }
        });
        view.findViewById(R.id.id_spec_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment so the new value is the one shown: 1 becomes 2 and the view reads
                // 2.
                countView.setText(String.valueOf(++count));
            }
        });
        view.findViewById(R.id.id_spec_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the confirm button does nothing; the handler does not close
                // the panel either way.
                if (onConfirmListener != null) {
                    // toPlainString writes the price without an exponent, e.g. a price of 1E+2
                    // goes out as "100".
                    onConfirmListener.onConfirm(count, color, specification,
                            product.getPrice().toPlainString(), product.getGoodsId());
                }
            }
        });
        // Focusable, full width and as tall as its content; with the transparent background set
        // next it closes on the back key or a touch outside.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** One chip per value; a tap selects it among its row. */
    private static void addChips(final FlowLayout row, List<String> values, final boolean isColor) {
        row.setHorizontalSpacing(ViewUtil.dp(10));
        row.setVerticalSpacing(ViewUtil.dp(10));
        for (final String value : values) {
            TextView chip = (TextView) LayoutInflater.from(row.getContext()).inflate(R.layout.item_flow_layout, row, false);
            chip.setText(value);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects only the tapped chip in its row, so each row keeps at most one
                    // selected chip.
                    for (int i = 0; i < row.getChildCount(); i++) {
                        row.getChildAt(i).setSelected(row.getChildAt(i) == v);
                    }
                    // isColor picks which choice the tap writes; the colour row and the type row
                    // each call addChips with their own flag.
                    if (isColor) {
                        color = value;
                    } else {
                        specification = value;
                    }
                }
            });
            row.addView(chip);
        }
    }

    public static void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    /**
     * Does nothing when no panel is open; clearing popup makes a second call a no-op as well.
     */
    public static void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
