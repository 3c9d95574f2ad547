/*
 * Robolectric tests for the address list and the add/edit form it opens, run against address rows
 * kept by the test server. Helpers such as shown, text, row, rows and the picker taps are
 * inherited from AddressScreen. open signs in and keeps the controller, so a test can pause and
 * resume the list to reload it. editor checks the intent the list started and builds the form from
 * it. Changes are checked both in the server's rows and in the reloaded list.
 */
package com.garmevan.hsluser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.garmevan.hsluser.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiveAddressActivityTest extends AddressScreen {

    /**
     * Kept so that a test can pause and resume the list, which reloads it.
     */
    private ActivityController<ReceiveAddressActivity> controller;

    private ReceiveAddressActivity open() {
        // Signing in comes first, so the list's first load is allowed.
        signIn();
        controller = Robolectric.buildActivity(ReceiveAddressActivity.class).setup();
        return controller.get();
    }

    private static ListView list(ReceiveAddressActivity screen) {
        return screen.findViewById(R.id.id_address_listview);
    }

    /** The editor that the list opened, started with the list's intent. */
    private static AddAddressActivity editor(ReceiveAddressActivity screen, boolean isAdd) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of isAdd, so a missing extra fails the check.
        assertEquals(isAdd, intent.getBooleanExtra("isAdd", !isAdd));
        return Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsTheUsersAddressesWithTheDefaultMarked() {
        ReceiveAddressActivity screen = open();
        View first = shown(list(screen), 2, 0);
        View second = list(screen).getChildAt(1);
        assertEquals("张小明", text(first, R.id.id_receiver_name));
        // The default row's address is prefixed with [默认地址] and joins region and street without
        // spaces.
        assertEquals("[默认地址]浙江省杭州市西湖区文三路 90 号 3 幢 501", text(first, R.id.id_receiver_address));
        assertTrue(((CheckBox) first.findViewById(R.id.id_default_address_checkbox)).isChecked());
        assertEquals("13900000002", text(second, R.id.id_receiver_phone));
        assertEquals("江苏省南京市鼓楼区中山北路 100 号", text(second, R.id.id_receiver_address));
        assertFalse(((CheckBox) second.findViewById(R.id.id_default_address_checkbox)).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.id_layout_no_oreder).getVisibility());
    }

    @Test
    public void withoutAddressesTheNoticeShows() {
        // The higher index is removed first. Removing 0 first would shift the other row down to
        // index 0 and leave it in place.
        rows().remove(1);
        rows().remove(0);
        ReceiveAddressActivity screen = open();
        View notice = screen.findViewById(R.id.id_layout_no_oreder);
        await(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("暂无收获地址", text(notice, R.id.id_no_data_tv));
    }

    @Test
    public void signedOutTheServersRefusalShows() {
        // Without signIn, the server refuses the load and the list shows the refusal as a toast.
        Robolectric.buildActivity(ReceiveAddressActivity.class).setup();
        awaitToast("请先登录");
    }

    @Test
    public void addingThroughTheRegionPickerMakesTheNewDefault() {
        ReceiveAddressActivity screen = open();
        shown(list(screen), 2, 0);
        screen.findViewById(R.id.id_add_address_btn).performClick();
        AddAddressActivity form = editor(screen, true);
        ((EditText) form.findViewById(R.id.id_receiver_name)).setText("王芳");
        ((EditText) form.findViewById(R.id.id_receiver_phone)).setText("13700000003");
        Dialog picker = openPicker(form);
        // The picker opens on 浙江省 and 杭州市 before any tap.
        assertEquals("浙江省", checked(picker, R.id.id_picker_province));
        assertEquals("杭州市", checked(picker, R.id.id_picker_city));
        tap(picker, R.id.id_picker_province, "江苏省");
        tap(picker, R.id.id_picker_city, "苏州市");
        tap(picker, R.id.id_picker_county, "吴中区");
        picker.findViewById(R.id.id_picker_confirm).performClick();
        assertFalse(picker.isShowing());
        // After confirming, the form shows the chosen region with spaces between its parts.
        assertEquals("江苏省 苏州市 吴中区", text(form, R.id.id_receiver_address));
        ((EditText) form.findViewById(R.id.id_detail_address_et)).setText("东吴北路 8 号");
        // The switch marks the new address as the default.
        form.findViewById(R.id.id_layout_switch).performClick();
        form.findViewById(R.id.id_layout_top_right).performClick();
        awaitToast("保存成功!");
        assertTrue(form.isFinishing());

        // row(3) is the server's record of the added address, and row(1), the former default,
        // loses its flag.
        JsonObject added = row(3);
        assertEquals("王芳", added.get("realName").getAsString());
        assertEquals("江苏省", added.get("province").getAsString());
        assertEquals("苏州市", added.get("city").getAsString());
        assertEquals("吴中区", added.get("area").getAsString());
        assertEquals("东吴北路 8 号", added.get("address").getAsString());
        assertTrue(added.get("isDefault").getAsBoolean());
        assertFalse(row(1).get("isDefault").getAsBoolean());

        // Pausing and resuming reloads the list. It now shows the new address third, with the
        // default prefix and no spaces in the region.
        controller.pause().resume();
        View third = shown(list(screen), 3, 2);
        assertEquals("[默认地址]江苏省苏州市吴中区东吴北路 8 号", text(third, R.id.id_receiver_address));
    }

    @Test
    public void editingOnlyThePhoneKeepsTheRegion() {
        ReceiveAddressActivity screen = open();
        shown(list(screen), 2, 1).findViewById(R.id.id_modify_address).performClick();
        AddAddressActivity form = editor(screen, false);
        assertEquals("编辑地址", text(form, R.id.id_top_center_tv));
        // The edit form shows the stored region joined without spaces and offers delete.
        assertEquals("江苏省南京市鼓楼区", text(form, R.id.id_receiver_address));
        assertEquals(View.VISIBLE, form.findViewById(R.id.id_delete_address).getVisibility());
        ((EditText) form.findViewById(R.id.id_receiver_phone)).setText("13900000009");
        form.findViewById(R.id.id_layout_top_right).performClick();
        awaitToast("修改成功!");
        assertTrue(form.isFinishing());

        // Only the phone changed; the name, region and default flag keep their stored values.
        JsonObject edited = row(2);
        assertEquals("13900000009", edited.get("phone").getAsString());
        assertEquals("李红", edited.get("realName").getAsString());
        assertEquals("江苏省", edited.get("province").getAsString());
        assertEquals("南京市", edited.get("city").getAsString());
        assertEquals("鼓楼区", edited.get("area").getAsString());
        assertFalse(edited.get("isDefault").getAsBoolean());

        controller.pause().resume();
        await(() -> "13900000009".equals(text(list(screen).getChildAt(1), R.id.id_receiver_phone)));
    }

    @Test
    public void checkingAnotherMakesItTheOnlyDefault() {
        ReceiveAddressActivity screen = open();
        // Checking the second row's box makes it the default on the server and clears the old
        // default.
        shown(list(screen), 2, 1).findViewById(R.id.id_default_address_checkbox).performClick();
        awaitToast("修改成功!");
        assertTrue(row(2).get("isDefault").getAsBoolean());
        assertFalse(row(1).get("isDefault").getAsBoolean());
        await(() -> text(list(screen).getChildAt(1), R.id.id_receiver_address).startsWith("[默认地址]"));
        // After the reload, the first row's box is unchecked.
        assertFalse(((CheckBox) list(screen).getChildAt(0).findViewById(R.id.id_default_address_checkbox)).isChecked());
    }

    @Test
    public void removingDeletesOnTheServerAndAGoneOneIsRefused() {
        ReceiveAddressActivity screen = open();
        shown(list(screen), 2, 1).findViewById(R.id.id_remove_address).performClick();
        awaitToast("删除成功!");
        // The server no longer has row(2), and the list shrinks to one row.
        assertNull(row(2));
        View first = shown(list(screen), 1, 0);
        assertEquals("张小明", text(first, R.id.id_receiver_name));

        JsonArray rows = rows();
        // The remaining row is deleted on the server without the screen knowing, so the tap on its
        // still-shown row is refused.
        rows.remove(0);
        first.findViewById(R.id.id_remove_address).performClick();
        awaitToast("地址不存在");
    }
}
