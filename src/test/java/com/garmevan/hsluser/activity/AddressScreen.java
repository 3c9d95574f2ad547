package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.util.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the address screen tests: the server's addresses, list rows and the region picker. */
abstract class AddressScreen extends ServerScreen {

    JsonArray rows() {
        return server.data().getAsJsonObject("address").getAsJsonArray("rows");
    }

    JsonObject row(int id) {
        for (JsonElement row : rows()) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The server's address as the list hands it to the editor. */
    ReceiveAddressBean.ItemReceiveAddress item(int id) {
        return JsonUtil.fromJson(row(id).toString(), ReceiveAddressBean.ItemReceiveAddress.class);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Waits until the list shows this many rows, then gives the row at position. */
    static View shown(ListView list, int count, int position) {
        await(() -> list.getCount() == count && list.getChildCount() == count);
        return list.getChildAt(position);
    }

    /** Opens the region picker from the form and waits for it. */
    static Dialog openPicker(AddAddressActivity form) {
        form.findViewById(R.id.id_layout_address).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String checked(Dialog picker, int listId) {
        ListView list = picker.findViewById(listId);
        return String.valueOf(list.getItemAtPosition(list.getCheckedItemPosition()));
    }

    /** Taps the place of this name in one of the picker's lists. */
    static void tap(Dialog picker, int listId, String name) {
        ListView list = picker.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
