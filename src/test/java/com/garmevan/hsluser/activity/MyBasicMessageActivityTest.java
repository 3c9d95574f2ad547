/*
 * Checks the profile screen: the shown fields, changing the nickname in InputActivity, uploading a
 * camera avatar, the real-name row for a verified and a rejected user, and the hotline call. A
 * screen started for a result is built by the test from the recorded intent, and its outcome is
 * handed back with receiveResult, so each hop runs without a real activity stack. user returns the
 * server's first user, which tests read to see what was saved and edit to choose a branch.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.util.SpUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyBasicMessageActivityTest extends ServerScreen {

    private JsonObject user() {
        return server.array("users").get(0).getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MyBasicMessageActivity open() {
        signIn();
        MyBasicMessageActivity activity = Robolectric.buildActivity(MyBasicMessageActivity.class).setup().get();
        // The name is filled from the server's answer, so a non-empty name means the profile has
        // loaded.
        await(() -> text(activity, R.id.id_my_name).length() > 0);
        return activity;
    }

    @Test
    public void showsTheProfile() {
        MyBasicMessageActivity activity = open();
        assertEquals("张小明", text(activity, R.id.id_my_name));
        assertEquals("13800000001", text(activity, R.id.id_my_phone));
        assertEquals("已认证", text(activity, R.id.id_real_notify));
    }

    @Test
    public void nicknameIsChangedThroughTheEditorAndShown() {
        MyBasicMessageActivity activity = open();
        activity.findViewById(R.id.id_layout_my_name).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The editor is started for a result, with the current name as its "default" text.
        assertEquals("张小明", started.intent.getStringExtra("default"));

        InputActivity input = Robolectric.buildActivity(InputActivity.class, started.intent).setup().get();
        assertEquals("昵称", text(input, R.id.id_top_center_tv));
        ((EditText) input.findViewById(R.id.id_input_et)).setText("张大明");
        input.findViewById(R.id.id_layout_top_right).performClick();
        await(input::isFinishing);
        // The editor saves the new name to the server before it finishes, before the profile has
        // received any result.
        assertEquals("张大明", user().get("username").getAsString());

        // The editor's result code and intent are passed back by hand; the profile then shows the
        // new name.
        shadowOf(activity).receiveResult(started.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        await(() -> text(activity, R.id.id_my_name).equals("张大明"));
    }

    @Test
    public void avatarFromTheCameraIsUploadedAndSaved() throws Exception {
        MyBasicMessageActivity activity = open();
        // Granting the camera permission first keeps the screen from asking for it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.id_layout_my_header).performClick();
        // The avatar row opens a popup whose first entry takes a picture.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_popup_first).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing 4 bytes to the EXTRA_OUTPUT address plays the camera's part; the upload size of
        // 4 below shows that file was read.
        try (OutputStream camera = activity.getContentResolver().openOutputStream(output)) {
            camera.write(new byte[]{1, 2, 3, 4});
        }

        // The result carries no data, so the picture is taken from the output address, not from
        // the result intent.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        await(() -> user().get("avatarImageUrl").getAsString().length() > 0);
        String url = user().get("avatarImageUrl").getAsString();
        assertTrue(url, url.startsWith("https://app.service.example/uploads/"));
        assertEquals(4, server.data().getAsJsonObject("account").getAsJsonArray("uploads").get(0)
                .getAsJsonObject().get("size").getAsInt());
        // The new address is also saved locally under "header_imageurl", which happens after the
        // server answers, hence the wait.
        await(() -> url.equals(SpUtil.getString("header_imageurl")));
    }

    @Test
    public void realNameRowTellsAVerifiedUserAndSendsARejectedOneToVerify() {
        MyBasicMessageActivity activity = open();
        activity.findViewById(R.id.id_layout_real_notify).performClick();
        // A verified user only gets a dialog saying so.
        assertEquals("已实名认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        user().addProperty("realNameStatus", 3);
        user().addProperty("reasons", "身份证照片不清晰");
        activity = Robolectric.buildActivity(MyBasicMessageActivity.class).setup().get();
        // activity is reassigned, so it is not effectively final; this copy lets the lambdas below
        // use it.
        MyBasicMessageActivity rejected = activity;
        await(() -> text(rejected, R.id.id_real_notify).equals("已拒绝"));
        rejected.findViewById(R.id.id_layout_real_notify).performClick();
        ShadowActivity.IntentForResult started = shadowOf(rejected).getNextStartedActivityForResult();
        // A rejected user is sent to verification with request code 99.
        assertEquals(99, started.requestCode);

        // The verification screen built from that intent shows the rejection reason in a toast.
        Robolectric.buildActivity(AutonymActivity.class, started.intent).setup();
        awaitToast("审核未通过: 身份证照片不清晰");
    }

    @Test
    public void hotlineIsCalledAfterConfirming() {
        MyBasicMessageActivity activity = open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.id_layout_be_worker).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认拨打 0000-00000000?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog places the call; CALL_PHONE was granted first because ACTION_CALL
        // dials without asking.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());
        assertTrue(!dialog.isShowing());
    }
}
