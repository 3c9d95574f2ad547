/*
 * Tests the real-name verification screen: two text fields, two ID-card photos chosen through a
 * popup (camera or album), an agreement toggle, and a submit that uploads both photos and records
 * the result on the server's first user. Photos are small zero-filled files in the app's cache
 * folder. The album path is simulated by answering the photo picker's start-for-result with a
 * "path" extra. Permissions are granted or denied through Robolectric's shadow application before
 * the popup entry that needs them is tapped.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutonymActivityTest extends ServerScreen {

    private AutonymActivity open() {
        signIn();
        AutonymActivity activity = Robolectric.buildActivity(AutonymActivity.class).setup().get();
        // Granted after setup but before any photo is picked.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return activity;
    }

    /** Picks a photo for the card through the album: the picker answers with its path. */
    private static void pick(AutonymActivity activity, int card, String path) {
        // The card tap opens a popup; its second entry starts SinglePhotoActivity for a result,
        // which is answered at once with the given path.
        activity.findViewById(card).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_popup_second).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SinglePhotoActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
    }

    /**
     * Only the file's existence and name matter, so it holds size zero bytes.
     */
    private static String photo(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[size]);
        return file.getAbsolutePath();
    }

    private static void submitExpecting(AutonymActivity activity, String message) {
        activity.findViewById(R.id.id_upload_check_btn).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks run in order: name, ID number, front photo, back photo, then agreement.
     */
    @Test
    public void submitIsRefusedUntilEveryPartIsGiven() throws Exception {
        AutonymActivity activity = open();
        submitExpecting(activity, "请填写真实姓名!");
        ((EditText) activity.findViewById(R.id.id_real_name)).setText("张小明");
        submitExpecting(activity, "请填写身份证号码!");
        ((EditText) activity.findViewById(R.id.id_card_num)).setText("110101199001011234");
        submitExpecting(activity, "请上传身份证正面照!");
        pick(activity, R.id.id_front_card, photo("front.jpg", 3));
        submitExpecting(activity, "请上传身份证反面照!");
        pick(activity, R.id.id_back_card, photo("back.jpg", 5));
        submitExpecting(activity, "请同意示例平台个人协议!");
        // Two taps switch the agreement on and off again, so the submit is still refused.
        activity.findViewById(R.id.id_isagree_tv).performClick();
        activity.findViewById(R.id.id_isagree_tv).performClick();
        submitExpecting(activity, "请同意示例平台个人协议!");
        // No photo was uploaded by any refused submit.
        assertEquals(0, server.data().getAsJsonObject("account").getAsJsonArray("uploads").size());
    }

    @Test
    public void submitUploadsBothSidesAndSendsThemForReview() throws Exception {
        AutonymActivity activity = open();
        ((EditText) activity.findViewById(R.id.id_real_name)).setText("张小明");
        ((EditText) activity.findViewById(R.id.id_card_num)).setText("110101199001011234");
        pick(activity, R.id.id_front_card, "file://" + photo("front.jpg", 3));
        pick(activity, R.id.id_back_card, photo("back.jpg", 5));
        activity.findViewById(R.id.id_isagree_tv).performClick();
        activity.findViewById(R.id.id_upload_check_btn).performClick();

        awaitToast("已提交验证，请耐心等待!");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Verification status 1 and the typed ID number are recorded on the server's first user.
        JsonObject user = server.array("users").get(0).getAsJsonObject();
        assertEquals(1, user.get("realNameStatus").getAsInt());
        assertEquals("110101199001011234", user.get("idNo").getAsString());
        assertTrue(user.get("positiveImageUrl").getAsString().endsWith("front.jpg"));
        assertTrue(user.get("negativeImageUrl").getAsString().endsWith("back.jpg"));
    }

    @Test
    public void agreementOpensAtTheServersPath() {
        AutonymActivity activity = open();
        activity.findViewById(R.id.id_user_own_rule).performClick();
        // The rule screen starts some time after the tap, not during it, so the test waits. Its
        // ruleUrl extra is the path the server gives.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent rule = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserRuleActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("https://api.example/agreement/personal.html", rule.getStringExtra("ruleUrl"));
    }

    /**
     * The camera entry starts a capture with an EXTRA_OUTPUT URI. The test writes three bytes
     * there as the camera would, then recreates the screen before delivering result 103.
     */
    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedFillsItsCard() throws Exception {
        signIn();
        ActivityController<AutonymActivity> screen = Robolectric.buildActivity(AutonymActivity.class).setup();
        shadowOf(screen.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.get().findViewById(R.id.id_front_card).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_popup_first).performClick();
        Uri output = shadowOf(screen.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream camera = screen.get().getContentResolver().openOutputStream(output)) {
            camera.write(new byte[]{1, 2, 3});
        }

        AutonymActivity recreated = screen.recreate().get();
        shadowOf(recreated).callOnActivityResult(103, Activity.RESULT_OK, null);
        ((EditText) recreated.findViewById(R.id.id_real_name)).setText("张小明");
        ((EditText) recreated.findViewById(R.id.id_card_num)).setText("110101199001011234");
        // The refusal now names the back side, so the recreated screen still filled the front card
        // from the camera's output.
        submitExpecting(recreated, "请上传身份证反面照!");
    }

    @Test
    public void deniedCameraPermissionIsExplained() {
        AutonymActivity activity = open();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.id_front_card).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_popup_first).performClick();
        // With the camera denied, the permission request shows up as a start-for-result with
        // request code 100.
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("应用已被禁止权限：可在设置-权限管理重新授权!", ShadowToast.getTextOfLatestToast());
        // After the denial toast nothing else is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
