package com.garmevan.hsluser.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.HomeSimpleBean;
import com.garmevan.hsluser.bean.PayInfoBean;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's one bottom popup: the photo source chooser (camera or album), the share menu, the
 * pay password entry, a payment to confirm and a list to choose from.
 */
public class SharePopup {
    private static PopupWindow popup;

    /** A share menu row was chosen; the popup has closed. */
    public interface OnMenuItemSelectListener {
        void onItemSelected(String itemName);
    }

    /**
     * Two choices (camera, album); an empty label keeps the layout's word. The listeners close
     * the popup with dismiss.
     */
    public static void show(Context context, View anchor, String first, String second,
                            View.OnClickListener firstListener, View.OnClickListener secondListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_photo, null);
        Button firstButton = (Button) view.findViewById(R.id.id_popup_first);
        Button secondButton = (Button) view.findViewById(R.id.id_popup_second);
        if (!TextUtils.isEmpty(first)) {
            firstButton.setText(first);
        }
        if (!TextUtils.isEmpty(second)) {
            secondButton.setText(second);
        }
        firstButton.setOnClickListener(firstListener);
        secondButton.setOnClickListener(secondListener);
        open(view, anchor);
    }

    /** The share menu: one row a map of the list ("name", "icon"). */
    public static void show(Context context, View anchor, List<Map<String, Object>> items,
                            final OnMenuItemSelectListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        LinearLayout itemsLayout = (LinearLayout) view.findViewById(R.id.id_popup_items);
        for (Map<String, Object> item : items) {
            final String name = (String) item.get("name");
            TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_share_popup, itemsLayout, false);
            itemView.setText(name);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) item.get("icon"), 0, 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onItemSelected(name);
                }
            });
            itemsLayout.addView(itemView);
        }
        open(view, anchor);
    }

    public static void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }

    private static void open(View view, View anchor) {
        dismiss();
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        view.findViewById(R.id.id_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** Told the typed pay password, as the digest that the server keeps, once its six digits are in. */
    public interface PasswordListener {
        void onPasswordInput(String password);
    }

    private static final SharePopup INSTANCE = new SharePopup();
    private PasswordListener passwordListener;

    public static SharePopup getInstance() {
        return INSTANCE;
    }

    public void setPasswordListener(PasswordListener listener) {
        passwordListener = listener;
    }

    /** The pay password entry under a title such as the amount to pay. */
    public static void show(Context context, View anchor, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_password, null);
        ((TextView) view.findViewById(R.id.id_popup_title)).setText(title);
        ((EditText) view.findViewById(R.id.id_popup_password)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6 && INSTANCE.passwordListener != null) {
                    try {
                        INSTANCE.passwordListener.onPasswordInput(DigestUtil.digest(s.toString()));
                    } catch (NoSuchAlgorithmException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
        open(view, anchor);
    }

    public static void close() {
        dismiss();
    }

    /** Told how to pay once the user confirms the payment shown. */
    public interface PayCallback {
        void onPayTypeSelected(int payType);
    }

    /** A payment to confirm: what it is for and its price; the pay button answers pay type 0 (online). */
    public static void show(Context context, View anchor, PayInfoBean.PayMessage payMessage, final PayCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_pay, null);
        ((TextView) view.findViewById(R.id.id_popup_title)).setText(payMessage.getTitle());
        ((TextView) view.findViewById(R.id.id_popup_price)).setText("￥" + payMessage.getPrice());
        view.findViewById(R.id.id_popup_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPayTypeSelected(0);
            }
        });
        open(view, anchor);
    }

    public static void dismissPopup() {
        dismiss();
    }

    /** A list of positions by name to choose one from; the listener gets the chosen position. */
    public static void show(Context context, View anchor, List<HomeSimpleBean.ItemSimple> items,
                            AdapterView.OnItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_list, null);
        List<String> names = new ArrayList<>();
        for (HomeSimpleBean.ItemSimple item : items) {
            names.add(item.getName());
        }
        ListView listView = (ListView) view.findViewById(R.id.id_popup_list);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(listener);
        open(view, anchor);
    }
}
