/*
 * Collects a name, an ID number and a card number, looks up the card's bank while the number is
 * typed, and posts all of it as a bank binding. The card-number watcher calls queryBankByCardNo.
 * Its reply goes to fillBankInfo, which writes the bank field and stores imageUrl and cardType.
 * submit later reads the bank field, and bindCard sends imageUrl and cardType along with it.
 * lookedUpCardNo ties the lookup and the watcher together: it records the number last sent for
 * lookup, so the watcher can tell a continued number from a changed one.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.CardNumBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  信用卡绑定界面
 */
public class BindCreditCardFragment extends BaseFragment {

    // 真实姓名
    private EditText realNameEdit;
    private ImageView realNameIcon;
    // 身份证号码
    private EditText idNoEdit;

    // 信用卡账号
    private EditText cardNumEdit;
    // 银行
    private EditText bankEdit;

    private Button completeButton;

    /**
     * imageUrl and cardType keep their previous values until a successful lookup replaces them;
     * cardType is null before any lookup.
     */
    private String imageUrl = ""; // 银行图片地址
    private String cardType; // 银行卡类型
    /**
     * Starts empty, and every string starts with the empty string. So the first number to reach
     * six characters triggers a query only because the bank field is empty, not because of the
     * prefix check.
     */
    private String lookedUpCardNo = ""; // 上次查询银行的卡号

    /**
     * Also set on the bank field, but only the complete button's id triggers submit.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_complite_btn) {
                submit();
            }
        }
    };

    private TextWatcher cardNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s, trimmed. At 6 or more characters a lookup starts
            // while the bank field is empty, or with the bank cleared when the number no longer
            // begins with the one last looked up (a digit corrected or another number pasted), so
            // digits typed after a found bank do not re-query.
            String cardNum = cardNumEdit.getText().toString().trim();
            String bankName = bankEdit.getText().toString().trim();
            // Example: after a lookup on 622588, typing 6225881 keeps the bank and sends nothing.
            // Changing the number to 622599 fails the prefix test, so the bank is cleared and
            // looked up again. Under six characters the bank is cleared, but lookedUpCardNo is
            // kept.
            if (cardNum.length() >= 6) {
                if (!cardNum.startsWith(lookedUpCardNo)) {
                    bankName = "";
                    bankEdit.setText("");
                }
                if (TextUtils.isEmpty(bankName))
                    queryBankByCardNo(cardNum);
            } else {
                bankEdit.setText("");
            }
        }
    };

    /** 绑定银行卡 */
    private void bindCard(String realName, String identifyNum, String cardNum, String bankName) {
        // imageUrl and cardType are the values stored by the last successful lookup.
        Map<String, Object> params = new HashMap<>();
        params.put("realName", realName);
        params.put("idNo", identifyNum);
        params.put("cardNo", cardNum);
        params.put("bankName", bankName);
        params.put("imageUrl", imageUrl);
        params.put("cardType", cardType);
        HttpClient.post("https://api.service.example/userBanks", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.print("-=-=绑定银行卡-==", s);

                // Code 0 ends the activity with RESULT_OK; any other code shows the server
                // message.
                SimpleBean simpleBean = JsonUtil.parse(s, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    showToast("绑定成功!");
                    getActivity().setResult(Activity.RESULT_OK, null);
                    getActivity().finish();
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Checks stop at the first empty field, in the order name, ID number, card number, bank. The
     * bank check uses equals on the trimmed text, which for these strings matches
     * TextUtils.isEmpty.
     */
    private void submit() {
        // 真实姓名
        String realName = realNameEdit.getText().toString().trim();
        String identifyNum = idNoEdit.getText().toString().trim();
        String cardNum = cardNumEdit.getText().toString().trim();
        String bankName = bankEdit.getText().toString().trim();


        if (TextUtils.isEmpty(realName)) {
            showToast("请输入真实姓名!");
            return;
        }
        if(TextUtils.isEmpty(identifyNum)){
            showToast("请输入身份证号码!");
            return;
        }
        if(TextUtils.isEmpty(cardNum)){
            showToast("请输入提现的银行卡卡号!");
            return;
        }
        if("".equals(bankName)){
            showToast("请选择银行!");
            return;
        }
        bindCard(realName,identifyNum,cardNum,bankName);
    }

    private void queryBankByCardNo(String cardNo) {
        // Recorded before the request is sent. The watcher therefore compares against the number
        // sent, even while the reply is pending or if the request fails.
        lookedUpCardNo = cardNo;
        Map<String, Object> params = new HashMap<>();
        params.put("cardNo", cardNo);
        HttpClient.get("https://api.service.example/userBanks/findBank", false, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.print("-=-=卡号返回==-", s);
                fillBankInfo(s);
            }
        });
    }

    /**
     * A success reply must carry at least three entries, read in order as bank name, image address
     * and card type. A reply with fewer entries is ignored without a toast. Setting the bank text
     * does not re-enter the card-number watcher, which is attached to a different field.
     */
    private void fillBankInfo(String result) {
        CardNumBean cardNumBean = JsonUtil.parse(result, CardNumBean.class);
        int code = cardNumBean.getCode();
        String message = cardNumBean.getMessage();
        List<String> data = cardNumBean.getData();
        if (code == 0) {
            if(data == null || data.size() < 3)
                return;
            String bankName = data.get(0);
            imageUrl = data.get(1);
            cardType = data.get(2);

            bankEdit.setText(bankName);
        } else {
            showToast(message);
        }
    }

    @Override
    protected void findViews() {
        // 真实姓名
        realNameEdit = (EditText) findView(R.id.id_real_name);
        realNameIcon = (ImageView) findView(R.id.id_icon_real_name);
        // 身份证号
        idNoEdit = (EditText) findView(R.id.id_notify_card);
        // 银行卡
        cardNumEdit = (EditText) findView(R.id.id_card_num);
        // 银行名字
        bankEdit = (EditText) findView(R.id.id_bank);

        completeButton = (Button) findView(R.id.id_complite_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {
        cardNumEdit.addTextChangedListener(cardNumWatcher);
        completeButton.setOnClickListener(clickListener);
        bankEdit.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bind_credit_card;
    }
}
