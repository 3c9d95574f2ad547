/*
 * Runs identity verification: the user enters a real name and ID number, adds front and back card
 * photos from the camera or a picker screen, and ticks the agreement. A submit tap checks every
 * input, then uploads the front image, then the back image, and then posts the returned URLs with
 * the name and number. On success it returns RESULT_OK and closes. cardSide tells each returned
 * photo which slot to fill, and uploadStep tells each upload response which step just finished.
 * photoName and cameraUri link a camera launch to its result, and they are saved across
 * recreation. Request codes 100 and 101 mark the camera and storage permission requests, and 102
 * and 103 mark the album and camera results.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.DateUtil;
import com.garmevan.hsluser.util.FileUtils;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.ViewUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证：上传身份证照片
 */
public class AutonymActivity extends BaseActivity {

    private EditText realNameEdit;
    private EditText idNumberEdit;
    private ImageView frontCardImage;
    private ImageView backCardImage;
    private TextView agreeTextView;
    private TextView ruleTextView;
    private Button submitButton;
    private ImageView topLeftIcon;
    private TextView titleText;
    private RelativeLayout topLeftLayout;
    private RelativeLayout progressLayout;

    /**
     * Local file paths filled by setCardImage. submitAuth requires both before any upload starts.
     */
    private String frontCardPath;
    private String backCardPath;
    private String realName;
    private String idNumber;
    /**
     * toggleAgreed flips this and swaps the dot icon to match. submitAuth stops while it is false.
     */
    private boolean agreed = false;  //是否同意个人协议

    /**
     * openCamera sets this, and onActivityResult reads it to locate the captured file. It must
     * still hold the name from the latest openCamera call, so it is kept in the saved state with
     * cameraUri and cardSide when the screen is recreated while the camera runs.
     */
    private String photoName;  //拍照文件名：当前时间
    /**
     * Holds a FileProvider content Uri on Android N and later, and a file Uri before that.
     * onActivityResult reads it to find the captured photo.
     */
    private Uri cameraUri;   //拍照输出的Uri

    /**
     * Set by uploadCardImage to "upload_front" or "upload_back". uploadImage's success handler
     * reads it to decide whether the returned URL belongs to the front image, which moves on to
     * the back, or to the back image, which leads to the final submit. Because it is static, every
     * instance of this class shares it.
     */
    private static String uploadStep;  //上传步骤
    /**
     * Set by the card click just before the photo popup. setCardImage uses it to choose the target
     * slot and ignores any other value.
     */
    private static String cardSide;    //正/反面

    /**
     * Remote URLs returned by the upload endpoint, filled front first and then back, and sent by
     * submitRealName.
     */
    private String frontCardUrl;
    private String backCardUrl;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                // The chosen side is recorded before the popup opens, because the photo comes back
                // later through onActivityResult.
                case R.id.id_front_card:
                    cardSide = "card_front";
                    ViewUtil.hideSoftInput(realNameEdit);
                    showPhotoDialog();
                    break;
                case R.id.id_back_card:
                    cardSide = "card_back";
                    ViewUtil.hideSoftInput(idNumberEdit);
                    showPhotoDialog();
                    break;
                case R.id.id_isagree_tv:
                    toggleAgreed();
                    break;
                case R.id.id_user_own_rule:
                    openAgreement();
                    break;
                case R.id.id_upload_check_btn:
                    submitAuth();
                    break;
            }
        }
    };



    /**
     * 提交个人认证
     */
    private void submitAuth() {
        // The trimmed values are stored in fields because submitRealName reads them only after
        // both asynchronous uploads finish.
        realName = realNameEdit.getText().toString().trim();
        idNumber = idNumberEdit.getText().toString().trim();
        // Checks run in order, and the first missing item is reported before anything is uploaded.
        if (TextUtils.isEmpty(realName)) {
            showMessage("请填写真实姓名!");
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            showMessage("请填写身份证号码!");
            return;
        }
        if (TextUtils.isEmpty(frontCardPath)) {
            showMessage("请上传身份证正面照!");
            return;
        }
        if (TextUtils.isEmpty(backCardPath)) {
            showMessage("请上传身份证反面照!");
            return;
        }
        if (!agreed) {
            showMessage("请同意示例平台个人协议!");
            return;
        }
        // The overlay stays up through the whole upload chain. Only a failure at any step or the
        // final response hides it.
        progressLayout.setVisibility(View.VISIBLE);
        // Index 0 starts the chain with the front image.
        uploadCardImage(0);
    }

    /**
     * 提交身份信息
     */
    private void submitRealName() {
        Map<String, Object> maps = new HashMap<>();
        LogUtil.log("-=-photoUrl=-=", frontCardUrl + "===" + backCardUrl);
        maps.put("realName", realName);
        maps.put("idNo", idNumber);
        maps.put("positiveImageUrl", frontCardUrl);
        maps.put("negativeImageUrl", backCardUrl);
        maps.put("isAgree", "1");
        maps.put("realNameStatus", "1");
        String url = "https://api.example/users/updateUser";
        HttpClient.post(url, true, maps, new HttpCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String data) {
                progressLayout.setVisibility(View.GONE);
                LogUtil.log("-=-=onResponse--=", data);
                SimpleBean simpleBean = JsonUtil.fromJson(data, SimpleBean.class);
                // A zero code means the update was accepted, and any other code shows the server's
                // message and keeps the screen open.
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code != 0) {
                    showToast(message);
                } else {
                    showToast("已提交验证，请耐心等待!");
                    Intent intent = new Intent();
                    // RESULT_OK with an empty Intent tells the caller that the submission was
                    // accepted.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 上传身份证照片
     */
    private void uploadCardImage(int index) {
        Map<String, Object> maps = new HashMap<>();
        File file;
        // Index 0 sends the front file and 1 sends the back file, each keyed by its own file name.
        // Any other index sends an empty map.
        switch (index) {
            case 0:
                uploadStep = "upload_front";
                file = new File(frontCardPath);
                maps.put(file.getName(), file);
                break;
            case 1:
                uploadStep = "upload_back";
                file = new File(backCardPath);
                maps.put(file.getName(), file);
                break;
            default:
                break;
        }
        uploadImage(maps);
    }

    private void uploadImage(Map<String, Object> maps) {
        String url = "https://api.example/upload";
        HttpClient.upload(url, true, maps, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String data) {
                LogUtil.log("-=-上传图片到阿里云=-=", data);
                SimpleBean simpleBean = JsonUtil.fromJson(data, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                // On success the data field holds the uploaded file's URL as a string.
                String fileUrl = (String) simpleBean.getData();
                if (code != 0) {
                    showToast(message);
                    // A failed step hides the overlay and ends the chain. The next submit starts
                    // again from the front image.
                    progressLayout.setVisibility(View.GONE);
                } else {
                    // For example: submitAuth calls uploadCardImage(0) and sets "upload_front".
                    // Its response saves frontCardUrl and calls uploadCardImage(1), which sets
                    // "upload_back". That response saves backCardUrl and calls submitRealName.
                    if (uploadStep.equals("upload_front")) {
                        frontCardUrl = fileUrl;
                        uploadStep = "upload_back";
                        uploadCardImage(1);
                    } else if (uploadStep.equals("upload_back")) {
                        backCardUrl = fileUrl;
                        submitRealName();
                    }
                }
            }
        });
    }

    /**
     * 打开个人协议
     */
    private void openAgreement() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("taskName", -3);
        String url = "https://api.example/agreement";
        HttpClient.get(url, false, maps, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onResponse(String data) {
                LogUtil.log("=-=-获取个人协议-=-=", data);
                SimpleBean simpleBean = JsonUtil.fromJson(data, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                String ruleUrl = (String) simpleBean.getData();
                if (code == 0) {
                    // The server returns a path, which is joined to the fixed server base to make
                    // the full page address opened by UserRuleActivity.
                    ruleUrl = "https://api.example" + ruleUrl;
                    openUserRule(ruleUrl);
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void openUserRule(String ruleUrl) {
        Intent intent = new Intent(activity, UserRuleActivity.class);
        intent.putExtra("ruleUrl", ruleUrl);
        startActivity(intent);
    }

    /**
     * 点击同意或者不同意
     */
    private void toggleAgreed() {
        if (agreed) {
            agreed = false;
            ViewUtil.setDrawableLeft(activity, agreeTextView, R.drawable.ic_gray_fitment_dot);
        } else {
            agreed = true;
            ViewUtil.setDrawableLeft(activity, agreeTextView, R.drawable.ic_green_fitment_dot);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonym;
    }

    @Override
    protected void initViews() {
        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        realNameEdit = (EditText) findView(R.id.id_real_name);
        idNumberEdit = (EditText) findView(R.id.id_card_num);
        frontCardImage = (ImageView) findView(R.id.id_front_card);
        backCardImage = (ImageView) findView(R.id.id_back_card);
        agreeTextView = (TextView) findView(R.id.id_isagree_tv);
        ruleTextView = (TextView) findView(R.id.id_user_own_rule);
        submitButton = (Button) findView(R.id.id_upload_check_btn);
        progressLayout = (RelativeLayout) findView(R.id.id_layout_progress_bar);
        titleText.setText("上传身份证照片");
        topLeftIcon.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        // The status defaults to -1 when the extra is absent. Only status 3 shows the given reason
        // on entry.
        int realNameStatus = getIntent().getIntExtra("realNameStatus", -1);
        String realNameReasons = getIntent().getStringExtra("realNameReasons");
        if (realNameStatus == 3) {
            showMessage("审核未通过: " + realNameReasons);
        }
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        frontCardImage.setOnClickListener(clickListener);
        backCardImage.setOnClickListener(clickListener);
        agreeTextView.setOnClickListener(clickListener);
        ruleTextView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        // The overlay's id matches no case in the switch, so its clicks do nothing. Registering a
        // listener makes it clickable, so it takes the taps aimed at the views under it while it
        // is shown.
        progressLayout.setOnClickListener(clickListener);
    }

    /**
     * 显示选择图片弹框
     */
    protected void showPhotoDialog() {
        // The first listener leads to the camera and the second to the album. Each closes the
        // popup before the permission check.
        SharePopup.show(activity, topLeftLayout, "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopup.dismiss();
                checkCameraPermission();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopup.dismiss();
                checkAlbumPermission();
            }
        });
    }

    /**
     * 打开相机
     */
    protected void openCamera() {
        //设置照片的文件名
        photoName = DateUtil.getCurrentTime("yyyyMMddHHmmss");

        // The photo file goes in the app's external cache, named after the timestamp. An existing
        // file with that name is deleted and recreated first, and if creation fails the error is
        // only printed and the camera still opens.
        File outputImage = new File(activity.getExternalCacheDir(), photoName + ".jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From Android N on, putting a file Uri in an intent throws, so a content Uri is built
        // through FileProvider. The authority string must match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(activity, "com.garmevan.hsluser.fileProvider", outputImage);
        } else {
            cameraUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Code 103 leads back to the camera branch of onActivityResult.
        startActivityForResult(intent, 103);
    }

    /**
     * 打开相册
     */
    protected void openAlbum() {
        Intent intent = new Intent(activity, SinglePhotoActivity.class);
        // Code 102 leads back to the album branch of onActivityResult, which reads a "path" extra.
        startActivityForResult(intent, 102);
    }

    /**
     * 检查存储权限
     */
    public void checkAlbumPermission() {
        // Before Android M, permissions are granted at install, so the album opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openAlbum();
            return;
        }
        int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The answer arrives in onRequestPermissionsResult with code 101, which opens the
            // album if permission is granted.
            ActivityCompat.requestPermissions(activity, permissions, 101);
        } else {
            openAlbum();
        }
    }

    /**
     * 检查相机权限
     */
    public void checkCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
            return;
        }
        int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            // The answer arrives with code 100, which opens the camera if permission is granted.
            ActivityCompat.requestPermissions(activity, permissions, 100);
        } else {
            openCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values are saved so that a screen recreated while the camera app is in front can
        // still find the photo and its slot. cardSide is saved as well because a static field goes
        // back to null when the process itself is rebuilt.
        outState.putString("photoName", photoName);
        outState.putParcelable("cameraUri", cameraUri);
        outState.putString("cardSide", cardSide);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoName = savedInstanceState.getString("photoName");
        cameraUri = savedInstanceState.getParcelable("cameraUri");
        cardSide = savedInstanceState.getString("cardSide");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        String bitmapPath = data.getStringExtra("path");
                        if ("file".equals(bitmapPath.substring(0, 4))) {
                            bitmapPath = bitmapPath.substring(7);
                        }
                        setCardImage(bitmapPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 103:
                // The camera result ignores the returned intent and finds the photo from the saved
                // cameraUri and photoName.
                if (resultCode == RESULT_OK) {
                    try {
                        String cameraPath = FileUtils.getPathFromUri(cameraUri, photoName + ".jpg", activity);
                        setCardImage(cameraPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void setCardImage(String photoPath) {
        switch (cardSide) {
            case "card_front":
                frontCardPath = photoPath;
                // The path is saved for submitAuth's checks and the upload, and the same path is
                // previewed in the card's image view.
                ImageLoader.load(activity, frontCardPath, frontCardImage);
                break;
            case "card_back":
                backCardPath = photoPath;
                ImageLoader.load(activity, backCardPath, backCardImage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read, because each request asks for a single permission. The
        // two codes are checked separately, and other codes pass only to super.
        if (requestCode == 101 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                showMessage("应用已被禁止权限：可在设置-权限管理重新授权!");
            }
        }
        if (requestCode == 100 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showMessage("应用已被禁止权限：可在设置-权限管理重新授权!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
