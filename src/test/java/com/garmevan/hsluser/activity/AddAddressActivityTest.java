package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.garmevan.hsluser.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddAddressActivityTest extends AddressScreen {

    /** Stands in for the contacts provider: contact 7 has two numbers, written with spaces. */
    public static class Contacts extends ContentProvider {
        /**
         * Phone queries get a one-column NUMBER cursor that has rows only when the selection
         * starts with the contact-id column and the first argument is "7". Any other URI gets a
         * one-row _ID cursor holding the URI's last path segment, so a picked contact URI ending
         * in 7 resolves back to contact 7.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (selection.startsWith(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) && "7".equals(args[0])) {
                    phones.addRow(new Object[]{"137 0000 0001"});
                    phones.addRow(new Object[]{"139 0000 0003"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            contact.addRow(new Object[]{uri.getLastPathSegment()});
            return contact;
        }

        /**
         * Returning true marks the provider as created; the remaining overrides do nothing and
         * return null or 0, since the tests only query.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void type(AddAddressActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Edit mode: isAdd is false and the address is the server's row parsed into the list item type
     * by AddressScreen.item.
     */
    private AddAddressActivity edit(int id) {
        Intent intent = new Intent().putExtra("isAdd", false).putExtra("address", item(id));
        return Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
    }

    @Test
    public void incompleteFormsAreRefusedAndNothingIsSent() {
        signIn();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(form, R.id.id_receiver_name, "王芳");
        type(form, R.id.id_receiver_phone, "13700000003");
        type(form, R.id.id_detail_address_et, "东吴北路 8 号");
        // No region has been picked yet, so even with name, phone and detail filled the save is
        // refused.
        form.findViewById(R.id.id_layout_top_right).performClick();
        awaitToast("请将数据填充完整!");

        // Confirming the picker without tapping any list keeps its initial picks, and the field
        // shows the three names joined by single spaces.
        openPicker(form).findViewById(R.id.id_picker_confirm).performClick();
        assertEquals("浙江省 杭州市 上城区", text(form, R.id.id_receiver_address));
        // A blank name and an empty phone share one toast, while a ten-digit phone gets a
        // different one.
        String[][] cases = {{"  ", "13700000003", "请将数据填充完整!"}, {"王芳", "", "请将数据填充完整!"},
                {"王芳", "1370000000", "请输入正确的手机号码!"}};
        for (String[] c : cases) {
            type(form, R.id.id_receiver_name, c[0]);
            type(form, R.id.id_receiver_phone, c[1]);
            // Clearing the latest toast keeps awaitToast from passing on the identical toast left
            // by the previous case.
            ShadowToast.reset();
            form.findViewById(R.id.id_layout_top_right).performClick();
            awaitToast(c[2]);
        }
        // Still two rows on the server, so none of the refused saves was sent.
        assertEquals(2, rows().size());
    }

    @Test
    public void deletingFromTheEditorRemovesIt() {
        signIn();
        AddAddressActivity form = edit(2);
        form.findViewById(R.id.id_delete_address).performClick();
        awaitToast("删除成功!");
        assertTrue(form.isFinishing());
        assertNull(row(2));
    }

    /**
     * Signing in comes before the server address is pointed at port 1, so only the editor's save
     * and delete fail to connect; ServerScreen's teardown clears the property.
     */
    @Test
    public void withoutTheServerSavingAndDeletingShowTheNetworkNotice() {
        signIn();
        System.setProperty("hsl.server", "http://127.0.0.1:1");
        AddAddressActivity form = edit(2);
        form.findViewById(R.id.id_layout_top_right).performClick();
        awaitToast("网络异常，请稍后重试!");
        ShadowToast.reset();
        form.findViewById(R.id.id_delete_address).performClick();
        awaitToast("网络异常，请稍后重试!");
        assertEquals(2, rows().size());
    }

    @Test
    public void phoneIsFilledFromAPickedContactOnceReadingContactsIsAllowed() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(form);
        form.findViewById(R.id.id_layout_add_receiver_phone).performClick();
        // Tapping the phone row first asks for the contacts permission under request code 101.
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        // Emptied so the null check after the denial sees only what handling the denial started.
        shadow.clearNextStartedActivities();
        form.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        awaitToast("应用已被禁止权限：可在设置-权限管理重新授权!");
        assertNull(shadow.getNextStartedActivity());

        form.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(100, pick.requestCode);
        // The returned URI ends in 7, so Contacts gives two numbers. The field ends with the
        // second one, "139 0000 0003", with its spaces stripped to "13900000003".
        shadow.receiveResult(pick.intent, AddAddressActivity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals("13900000003", text(form, R.id.id_receiver_phone));
    }
}
