/*
 * Lets the user create a new delivery address, or edit or delete an existing one, and sends the
 * result to the server. initData reads the "isAdd" flag and an optional "address" extra from the
 * launching Intent and, when editing, fills the fields and the province/city/area fields. The
 * shared click listener then sends save to a POST for a new address or a PUT for an edit, and
 * sends delete to a DELETE keyed by addressId. The region comes either from the edited address or
 * from the AddressPicker callback, and the phone can be taken from a contact after the
 * READ_CONTACTS permission flow. On every request, a reply with code 0 closes the screen.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.picker.AddressPicker;
import com.garmevan.hsluser.picker.City;
import com.garmevan.hsluser.picker.County;
import com.garmevan.hsluser.picker.Province;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity{

    private ImageView topLeftIv;
    private RelativeLayout layoutTopLeft;
    private TextView topCenterTv;
    private TextView topRightTv;
    private RelativeLayout layoutTopRight;
    private EditText receiverName;
    private EditText receiverPhone;
    /**
     * Tapping this row starts the contact permission check, which leads to the contact picker.
     */
    private LinearLayout layoutReceiverPhone;
    private LinearLayout layoutAddress;
    private TextView receiverAddress;
    private EditText detailAddress;
    private LinearLayout layoutSwitch;
    /**
     * The image mirrors switchState; the row holding it is hidden in edit mode.
     */
    private ImageView switchBtn;
    // 开关状态，0为未打开，1为已经打开
    private int switchState = 0;
    // 添加地址，还是编辑地址
    private boolean isAdd = true;
    // 被编辑的地址id
    private int addressId;

    /**
     * These three region parts are sent as separate request fields; the displayed region text is
     * only used for the emptiness check on save.
     */
    private String province;
    private String city;
    private String area;

    //删除收货地址
    private TextView deleteAddressTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView() {
        topLeftIv = findView(R.id.id_top_left_iv);
        layoutTopLeft = findView(R.id.id_layout_top_left);
        topCenterTv = findView(R.id.id_top_center_tv);
        topRightTv = findView(R.id.id_top_right_tv);
        layoutTopRight = findView(R.id.id_layout_top_right);
        receiverName = findView(R.id.id_receiver_name);
        receiverPhone = findView(R.id.id_receiver_phone);
        layoutReceiverPhone = findView(R.id.id_layout_add_receiver_phone);
        layoutAddress = findView(R.id.id_layout_address);
        receiverAddress = findView(R.id.id_receiver_address);
        detailAddress = findView(R.id.id_detail_address_et);
        layoutSwitch = findView(R.id.id_layout_switch);
        switchBtn = findView(R.id.id_switch_btn);
        deleteAddressTv = findView(R.id.id_delete_address);

        topLeftIv.setImageResource(R.drawable.ic_back);
        topCenterTv.setText("添加地址");
        topRightTv.setText("保存");
        topRightTv.setTextSize(15);
    }

    @Override
    protected void initData() {
        // A missing extra means add mode, so an edit must pass isAdd=false together with a
        // serializable ItemReceiveAddress under "address".
        isAdd = getIntent().getBooleanExtra("isAdd", true);

        ReceiveAddressBean.ItemReceiveAddress address =
                (ReceiveAddressBean.ItemReceiveAddress) getIntent().getSerializableExtra("address");

        if(!isAdd) {// 编辑地址
            topCenterTv.setText("编辑地址");
            // In edit mode the default switch is hidden, and updateAddress does not send
            // isDefault.
            layoutSwitch.setVisibility(View.GONE);
            deleteAddressTv.setVisibility(View.VISIBLE);
            // If no address is passed in edit mode, the fields stay empty and addressId stays 0,
            // which is then used by both PUT and DELETE.
            if(address != null) {
                addressId = address.getId();
                final String addressName = address.getRealName();
                final String addressPhone = address.getPhone();
                String province = address.getProvince();
                String city = address.getCity();
                String area = address.getArea();
                final String addressContent = address.getAddress();
                this.province = province;
                this.city = city;
                this.area = area;

                receiverName.setText(addressName);
                receiverPhone.setText(addressPhone);
                // The parts are joined here without separators, while the picker joins them with
                // spaces; save only checks that this text is non-empty.
                receiverAddress.setText(province + city + area);
                detailAddress.setText(addressContent);
                ViewUtil.moveCursorsToEnd(receiverName, receiverPhone, detailAddress);
            }
        }
    }

    @Override
    protected void initListener() {
        layoutTopLeft.setOnClickListener(clickListener);
        layoutTopRight.setOnClickListener(clickListener);
        layoutReceiverPhone.setOnClickListener(clickListener);
        layoutAddress.setOnClickListener(clickListener);
        layoutSwitch.setOnClickListener(clickListener);
        deleteAddressTv.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id; the save button picks POST or PUT from isAdd.
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_layout_top_right:
                    if(isAdd) {
                        saveNewAddress();
                    } else {
                        updateAddress();
                    }
                    break;
                case R.id.id_layout_add_receiver_phone:
                    checkContactPermission();
                    break;
                case R.id.id_layout_address:
                    showAddressPicker();
                    break;
                case R.id.id_layout_switch:
                    toggleSwitch();
                    break;
                //删除收货地址
                case R.id.id_delete_address:
                    deleteAddress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 删除收货地址
     */
    private void deleteAddress() {
        // addressId is added as a path segment, and the parameter map stays empty, so the DELETE
        // carries no fields.
        String url = "https://api.shop.example/address/" + addressId;
        Map<String, Object> map = new HashMap<>();
        HttpClient.delete(url, true, map, new HttpClient.HttpCallback(){
            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=删除收货地址-=-", result);
                // The parsed bean is used directly: code 0 means deleted and closes the screen;
                // any other code shows the server's message.
                SimpleBean bean = JsonUtil.fromJson(result, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if(code == 0) {// 删除成功
                    showToast("删除成功!");
                    finish();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 切换开关
     */
    private void toggleSwitch() {
        // switchState only ever holds 0 or 1, and saveNewAddress sends it as the integer
        // isDefault.
        if(switchState == 1) {// 打开切换至关闭
            switchState = 0;
            switchBtn.setImageResource(R.drawable.ic_switch_btn_close);
        } else {// 关闭切换至打开
            switchState = 1;
            switchBtn.setImageResource(R.drawable.ic_switch_btn_open);
        }
    }

    /**
     * 显示地址选择器
     */
    private void showAddressPicker() {
        // setHideCounty(false) keeps the third level, so onAddressPicked receives a county whose
        // name fills area.
        AddressPicker addressPicker = new AddressPicker(this);
        addressPicker.setHideCounty(false);
        addressPicker.setCallback(new AddressPicker.AddressPickerListener() {
            @Override
            public void onDataInitFailed() {
                showToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The display text joins the names with single spaces, so names A, B and C show as
                // "A B C", while the fields keep each name on its own.
                String addressStr =  province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName();
                AddAddressActivity.this.province = province.getAreaName();
                AddAddressActivity.this.city = city.getAreaName();
                AddAddressActivity.this.area = county.getAreaName();
                receiverAddress.setText(addressStr);
            }
        });
        addressPicker.execute("浙江", "杭州");
    }

    /**
     * 选择通讯录中的联系人的手机号码
     */
    private void pickContact() {
        // Request code 100 is the one onActivityResult checks before reading the chosen contact.
        Intent i = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(i, 100);
    }

    private void saveNewAddress() {
        String addressName = receiverName.getText().toString().trim();
        String addressPhone = receiverPhone.getText().toString().trim();
        String addressRegion = receiverAddress.getText().toString().trim();
        String addressContent = detailAddress.getText().toString().trim();
        // All four trimmed fields must be non-empty, so input made only of spaces counts as
        // missing.
        if(!TextUtils.isEmpty(addressName)
                && !TextUtils.isEmpty(addressPhone)
                && !TextUtils.isEmpty(addressRegion)
                && !TextUtils.isEmpty(addressContent)) {
            // Only the length is checked: any 11 characters pass, while a 10-character entry such
            // as "1381234567" is rejected.
            if(addressPhone.length() != 11) {
                showToast("请输入正确的手机号码!");
                return;
            }
            // isDefault takes switchState, so 1 asks for this address to become the default.
            Map<String, Object> map = new HashMap<>();
            map.put("province", province);
            map.put("city", city);
            map.put("area", area);
            map.put("address", addressContent);
            map.put("realName", addressName);
            map.put("phone", addressPhone);
            map.put("isDefault", switchState);

            // This request uses the HttpCallback interface with onError and reports through
            // showMessage, while delete and update use HttpClient.HttpCallback with onFailure and
            // showToast.
            HttpClient.post("https://api.shop.example/address", true, map, new HttpCallback() {
                @Override
                public void onError(Exception e) {
                    showMessage("网络异常，请稍后重试!");
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.log("-=-=添加收货地址-=-=", result);
                    SimpleBean bean = JsonUtil.fromJson(result, SimpleBean.class);
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if(code == 0) {// 保存成功
                        showMessage("保存成功!");
                        finish();
                    } else {
                        showMessage(message);
                    }
                }
            });
        } else {
            showToast("请将数据填充完整!");
        }
    }

    /**
     * Uses the same checks as saveNewAddress, but adds the id, leaves out isDefault and sends a
     * PUT.
     */
    private void updateAddress() {
        String addressName = receiverName.getText().toString().trim();
        String addressPhone = receiverPhone.getText().toString().trim();
        String addressRegion = receiverAddress.getText().toString().trim();
        String addressContent = detailAddress.getText().toString().trim();
        if(!TextUtils.isEmpty(addressName)
                && !TextUtils.isEmpty(addressPhone)
                && !TextUtils.isEmpty(addressRegion)
                && !TextUtils.isEmpty(addressContent)) {
            if(addressPhone.length() != 11) {
                showToast("请输入正确的手机号码!");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("id", addressId);
            map.put("province", province);
            map.put("city", city);
            map.put("area", area);
            map.put("address", addressContent);
            map.put("realName", addressName);
            map.put("phone", addressPhone);

            HttpClient.put("https://api.shop.example/address", true, map, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.log("-=-=修改收货地址=-=-", result);
                    SimpleBean bean = JsonUtil.fromJson(result, SimpleBean.class);
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if(code == 0) {// 修改成功
                        showToast("修改成功!");
                        finish();
                    } else {
                        showToast(message);
                    }
                }

                @Override
                public void onFailure(String error) {
                    showToast("网络异常，请稍后重试!");
                }
            });
        } else {
            showToast("请将数据填充完整!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Runs only for the contact pick started with code 100 and only when a contact was chosen;
        // a cancelled pick returns a different result code.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            ContentResolver cr = getContentResolver();

            // 取得电话本中开始一项的光标

            Cursor cursor = managedQuery(intent.getData(), null, null, null, null);

            cursor.moveToFirst();

            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));

            //取得电话号码

            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + " = ?",
                    new String[]{contactId},
                    null);

            // Each number overwrites the field, so for a contact with several numbers the last row
            // read stays; only spaces are removed, so "138 1234 5678" becomes "13812345678" (11
            // characters), while a dash would remain and fail the length check.
            while (phone.moveToNext()) {

                String phoneNumber = phone.getString(phone
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (phoneNumber != null) {
                    phoneNumber = phoneNumber.replace(" ", "");
                    receiverPhone.setText(phoneNumber);
                    ViewUtil.moveCursorToEnd(receiverPhone);
                }
            }
            // Only this cursor is closed here, because the managed cursor is released with the
            // activity.
            phone.close();
        }
    }

    /**
     * 检查读取联系人是否有权限: 针对SDK23
     */
    private void checkContactPermission() {
        // Before API 23, permissions are granted at install, so the picker opens at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pickContact();
        } else {
            // Request code 101 is the one onRequestPermissionsResult checks before opening the
            // picker.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // 没有权限
                android.support.v4.app.ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        101);
            } else {
                pickContact();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {// READ_CONTACTS权限
            // An empty result array, as when the request is interrupted, does nothing.
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 允许授权
                    pickContact();
                } else {// 禁止授权
                    showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
