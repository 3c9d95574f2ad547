/*
 * Shows and edits the signed-in user's profile: every onResume fetches user info and bindUserInfo
 * fills in the avatar, nickname, phone, real-name status and gender icon. Tapping the avatar opens
 * a camera-or-gallery popup, and each choice passes through a runtime permission check that
 * onRequestPermissionsResult resumes once it is granted. The chosen image is shown at once,
 * uploaded, and the URL the upload returns is posted as the user's new avatar. The flag
 * imageJustPickedFlag links onActivityResult to onResume so the reload that follows a pick does
 * not overwrite the local preview, and photoUri and photoName carry the camera target from
 * openCamera to onActivityResult.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.DateUtil;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.FileUtils;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.SpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyBasicMessageActivity extends BaseActivity {

    private TextView centerTitleText;
    private RelativeLayout topLeftLayout;
    private ImageView topLeftImage;
    private LinearLayout headerLayout;
    private ImageView headerImage;
    private LinearLayout nameLayout;
    private TextView nameText;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private LinearLayout realNotifyLayout;
    private TextView realNotifyText;
    private ImageView sexImage;
    private LinearLayout beWorkerLayout;

    /**
     * These codes tell apart the results routed by onActivityResult and
     * onRequestPermissionsResult; literal codes 99, 104 and 105 are used elsewhere in this class,
     * so a new code must not reuse any of 99 to 105.
     */
    private final int captureRequestCode = 100;
    private final int pickPhotoRequestCode = 101;
    private final int storagePermissionRequestCode = 102;
    private final int cameraPermissionRequestCode = 103;

    /**
     * Set by openCamera and read when the capture result arrives to find the photo the camera
     * wrote; both are saved in instance state.
     */
    private Uri photoUri;
    private String photoName;

    private RelativeLayout progressBarLayout;
    private String username;
    /**
     * Copied from the last loaded user; before any load it is 0, which openRealNameAction treats
     * as not verified and so opens the verification screen.
     */
    private int realNameStatus;
    private String realNameReasons;
    /**
     * Set when an image result is handled and cleared by the next onResume, which then skips its
     * reload.
     */
    private boolean imageJustPickedFlag = false;

    private String inviteCode;
    /**
     * Latest user object from loadUserInfo; bindUserInfo reads every displayed field from it and
     * does nothing while it is null.
     */
    private UserBean.User user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_basic_message;
    }

    @Override
    protected void initViews() {
        centerTitleText = (TextView) findView(R.id.id_top_center_tv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        topLeftImage = (ImageView) findView(R.id.id_top_left_iv);
        headerLayout = (LinearLayout) findView(R.id.id_layout_my_header);
        headerImage = (ImageView) findView(R.id.id_my_header);
        nameLayout = (LinearLayout) findView(R.id.id_layout_my_name);
        nameText = (TextView) findView(R.id.id_my_name);
        phoneLayout = (LinearLayout) findView(R.id.id_layout_my_phone);
        phoneText = (TextView) findView(R.id.id_my_phone);
        realNotifyLayout = (LinearLayout) findView(R.id.id_layout_real_notify);
        realNotifyText = (TextView) findView(R.id.id_real_notify);
        progressBarLayout = (RelativeLayout) findView(R.id.id_layout_progress_bar);
        sexImage = (ImageView) findView(R.id.id_my_sex);
        beWorkerLayout = (LinearLayout) findView(R.id.id_layout_be_worker);
        centerTitleText.setText("我");
        topLeftImage.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        headerLayout.setOnClickListener(clickListener);
        realNotifyLayout.setOnClickListener(clickListener);
        nameLayout.setOnClickListener(clickListener);
        phoneLayout.setOnClickListener(clickListener);
        beWorkerLayout.setOnClickListener(clickListener);
    }

    /**
     * The popup is anchored on the top-left layout; its first listener starts the camera path and
     * the second the gallery path, and each dismisses the popup before going on.
     */
    protected void showHeaderPicker() {
        SharePopup.show(context, topLeftLayout, "", "", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharePopup.dismiss();
                openCameraWithPermission();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharePopup.dismiss();
                openGalleryWithPermission();
            }
        });
    }

    protected void openCamera() {
        // The name is a timestamp to the second, so two captures in the same second reuse one
        // file, which is deleted and recreated; a failure here is only printed and the camera
        // still starts.
        photoName = DateUtil.format("yyyyMMddHHmmss");
        File photoFile = new File(context.getExternalCacheDir(), photoName + ".jpg");
        try {
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(context, "com.garmevan.hsluser.fileProvider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to photoUri and may return a null
        // data intent, which is why the capture result is read through photoUri and not through
        // data.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(captureIntent, captureRequestCode);
    }

    protected void openGallery() {
        // The picker is expected to return the chosen path in the "path" extra, read in
        // onActivityResult.
        Intent galleryIntent = new Intent(context, SinglePhotoActivity.class);
        startActivityForResult(galleryIntent, pickPhotoRequestCode);
    }

    public void callPhoneWithPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 104 is the call-permission request code checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, 104);
        } else {
            showCallDialog();
        }
    }

    public void openGalleryWithPermission() {
        // Below Android M permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openGallery();
            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        } else {
            openGallery();
        }
    }

    public void openCameraWithPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, cameraPermissionRequestCode);
        } else {
            openCamera();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a capture whose result reaches a screen recreated while the camera ran.
        outState.putParcelable("photoUri", photoUri);
        outState.putString("photoName", photoName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the capture target so a result that arrives after the screen was recreated can
        // still find the photo.
        photoUri = savedInstanceState.getParcelable("photoUri");
        photoName = savedInstanceState.getString("photoName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 99 is the real-name verification screen opened by openRealNameAction; reloading
            // shows the status it may have changed.
            case 99:
                loadUserInfo();
                break;
            case captureRequestCode:
                try {
                    if (resultCode == RESULT_OK) {
                        // Set before the copy so the onResume that follows this result skips its
                        // reload even if the copy or the upload then fails.
                        imageJustPickedFlag = true;
                        // Copies the camera output behind photoUri into a file named photoName
                        // plus ".jpg"; the returned path is both previewed and uploaded. Any
                        // exception is caught below and the avatar is left unchanged.
                        String imagePath = FileUtils.copyUriToFile(photoUri, photoName + ".jpg", context);
                        ImageLoader.load(context, imagePath, headerImage);
                        uploadAvatar(imagePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case pickPhotoRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        imageJustPickedFlag = true;
                        String imagePath = data.getStringExtra("path");
                        if ("file".equals(imagePath.substring(0, 4))) {
                            imagePath = imagePath.substring(7);
                        }
                        ImageLoader.load(context, imagePath, headerImage);
                        uploadAvatar(imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 105 is the nickname input screen opened by openInputActivity; reloading shows the
            // saved name.
            case 105:
                loadUserInfo();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each granted branch retries the action that asked for the permission, and a denial shows
        // a dialog that points to the settings; an empty grantResults array, as from a cancelled
        // request, does nothing.
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    showConfirmDialog("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }

        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    showConfirmDialog("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }

        if (requestCode == 104) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallDialog();
                } else {
                    showConfirmDialog("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so a flag set there suppresses
        // exactly one reload; any other return to this screen refetches the user info.
        if (!imageJustPickedFlag) {
            loadUserInfo();
        } else {
            imageJustPickedFlag = false;
        }
    }

    /**
     * First step of the avatar change: posts the file keyed by its own name, and on code 0 passes
     * the returned data, taken as the image URL string, to updateAvatarUrl. The progress bar shows
     * while the upload runs and hides on either callback.
     */
    private void uploadAvatar(String path) {
        progressBarLayout.setVisibility(View.VISIBLE);
        String url = "https://app.service.example/upload";
        File imageFile = new File(path);
        String name = imageFile.getName();
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put(name, imageFile);
        HttpClient.upload(url, true, fileMap, new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                progressBarLayout.setVisibility(View.GONE);
                LogUtil.print("-=-上传头像到阿里云=-=", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // The cast assumes the server sends data as a string; any other type throws
                // ClassCastException inside the callback.
                String data = (String) bean.getData();
                if (code != 0) {
                    showToast(message);
                } else {
                    updateAvatarUrl(data);
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressBarLayout.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * The "key" extra names the field the input screen edits and "default" prefills it with the
     * current name; its result comes back as request 105.
     */
    private void openInputActivity(String title, String text) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("default", text);
        intent.putExtra("key", "username");
        startActivityForResult(intent, 105);
    }

    /**
     * Second step of the avatar change: stores the uploaded URL on the user record and, only on
     * code 0, caches it locally under "header_imageurl"; on a failure the local preview stays
     * shown but nothing is cached.
     */
    private void updateAvatarUrl(final String avatarUrl) {
        String url = "https://app.service.example/users/updateUser";
        Map<String, String> params = new HashMap<>();
        params.put("avatarImageUrl", avatarUrl);
        HttpClient.post(url, true, params, new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                progressBarLayout.setVisibility(View.GONE);
                LogUtil.print("-=-上传头像到服务器=-=", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    SpUtil.put("header_imageurl", avatarUrl);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressBarLayout.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void openRealNameAction() {
        // Verified (2) and pending (1) only show a notice; any other status, including rejected
        // (3) and the unloaded 0, opens the verification screen with the status and the rejection
        // reasons.
        if (realNameStatus == 2) {
            showConfirmDialog("已实名认证");
        } else if (realNameStatus == 1) {
            showConfirmDialog("正在审核中...");
        } else {
            Intent intent = new Intent(context, AutonymActivity.class);
            intent.putExtra("realNameStatus", realNameStatus);
            intent.putExtra("realNameReasons", realNameReasons);
            startActivityForResult(intent, 99);
        }
    }

    private void loadUserInfo() {
        progressBarLayout.setVisibility(View.VISIBLE);
        String url = "https://app.service.example/users/info";
        Map<String, String> params = new HashMap<>();
        // Sends no parameters; the user to load is left to HttpClient, which is called with the
        // same true flag as the other requests.
        HttpClient.get(url, true, params, new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                progressBarLayout.setVisibility(View.GONE);
                LogUtil.print("-=-=基本信息-=-==-", response);
                UserBean bean = JsonUtil.fromJson(response, UserBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // Code 0 means success; any other code shows the server's message and keeps the
                // previous user and display.
                if (code == 0) {
                    user = bean.getData();
                    bindUserInfo();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressBarLayout.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void bindUserInfo() {
        if (user != null) {
            inviteCode = user.getInviteCode();
            String avatarImageUrl = user.getAvatarImageUrl();
            username = user.getUsername();
            String phone = user.getPhone();
            realNameStatus = user.getRealNameStatus();
            String gender = user.getGender();
            realNameReasons = user.getReasons();
            // An empty URL leaves whatever image the view already shows, such as a just-picked
            // local preview.
            if (!TextUtils.isEmpty(avatarImageUrl)) {
                ImageLoader.load(context, avatarImageUrl, headerImage);
            }
            nameText.setText(username);
            phoneText.setText(phone);
            // 实名状态：1 认证中，2 已认证，3 已拒绝
            if (realNameStatus == 2) {
                realNotifyText.setText("已认证");
                // The gender icon appears only for a verified user; the other states load a fully
                // transparent color resource to clear it.
                int resId = "女".equals(gender) ? R.drawable.ic_female : R.drawable.ic_male;
                sexImage.setImageResource(resId);
            } else if (realNameStatus == 1) {
                realNotifyText.setText("认证中");
                sexImage.setImageResource(R.color.color_00000000);
            } else if (realNameStatus == 3) {
                realNotifyText.setText("已拒绝");
                sexImage.setImageResource(R.color.color_00000000);
            } else {
                realNotifyText.setText("未认证");
                sexImage.setImageResource(R.color.color_00000000);
            }
        }
    }

    private void showCallDialog() {
        String phone = "0000-00000000";
        String message = "确认拨打 " + phone + "?";
        // The confirm button dials through dialPhone; the cancel button has no listener here.
        DialogUtil.showConfirmDialog(context, "", message, "取消", "呼叫", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
                dialPhone();
            }
        });
    }

    private void dialPhone() {
        // 用intent启动拨打电话
        String phone = "0000-00000000";
        Intent intent = new Intent();
        // ACTION_CALL places the call without user confirmation and needs CALL_PHONE, which is why
        // this is reached only through callPhoneWithPermission and the confirm dialog.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * One listener shared by the clickable rows; it routes by view id, and an id with no case,
     * such as the phone row's, does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_layout_my_header:
                    showHeaderPicker();
                    break;
                case R.id.id_layout_my_name:
                    openInputActivity("昵称", username);
                    break;
                case R.id.id_layout_real_notify:
                    openRealNameAction();
                    break;
                case R.id.id_layout_be_worker:
                    callPhoneWithPermission();
                    break;
                default:
                    break;
            }
        }
    };
}
