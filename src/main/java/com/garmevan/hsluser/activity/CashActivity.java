/*
 * Runs a screen that withdraws the wallet balance to a bank card. On start it fetches the account
 * info, which fills availableAmount, and the user's bank cards, where the first card fills bankId,
 * bankName and cardNo. Withdrawing checks the typed amount against that balance and a floor of
 * 100, then shows a password popup. The password is verified by one POST, and only a positive
 * answer triggers the withdrawal POST, after which the screen closes. Choosing another card starts
 * SelectCardActivity with request code 100, and its result overwrites the same three card fields.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.CardBean;
import com.garmevan.hsluser.bean.CardData;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WalletBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.ViewUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashActivity extends BaseActivity {

    private ImageView topLeftIcon;
    private TextView topCenterText;
    private RelativeLayout topLeftLayout;
    private TextView topRightText;
    private RelativeLayout topRightLayout;

    private TextView cardText;
    private EditText moneyInput;

    private TextView availableText;
    private TextView withdrawAllText;

    private Button withdrawButton;

    /**
     * Stays null until loadWallet succeeds; both withdraw handlers treat null or empty as nothing
     * to withdraw and stop before parsing it.
     */
    private String availableAmount;//可提现金额

    private TextView tipText;

    /**
     * Holds 0 until a card loads, or -1 when a selection result lacks the extra; it is sent as
     * "id" in the withdrawal request.
     */
    private int bankId;//银行卡id
    private String bankName;//银行卡名称
    /**
     * After refreshCardInfo runs, this holds only the last four digits, not the full number.
     */
    private String cardNo;//银行卡卡号

    /**
     * One listener serves every clickable view and dispatches on view id; topRightLayout is
     * registered but has no case, so its clicks fall to default.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.id_layout_top_left:
                    // The keyboard is hidden before finish so it does not stay open over the
                    // previous screen.
                    ViewUtil.hideKeyboard(moneyInput);
                    finish();
                    break;
                case R.id.id_cash_card:
                    ViewUtil.hideKeyboard(moneyInput);
                    selectBankCard();
                    break;
                case R.id.id_cash_btn:
                    onWithdrawClick();
                    break;
                case R.id.id_get_all_cash:
                    onWithdrawAllClick();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    protected void initViews() {
        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        topCenterText = (TextView) findView(R.id.id_top_center_tv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        topRightText = (TextView) findView(R.id.id_top_right_tv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        cardText = (TextView) findView(R.id.id_cash_card);
        moneyInput = (EditText) findView(R.id.id_cash_money);
        availableText = (TextView) findView(R.id.id_all_count);
        withdrawAllText = (TextView) findView(R.id.id_get_all_cash);
        withdrawButton = (Button) findView(R.id.id_cash_btn);
        tipText = (TextView) findView(R.id.id_tip_tv);

        topLeftIcon.setImageResource(R.drawable.ic_back);
        topCenterText.setText("我的账户");
        topRightText.setText(context.getResources().getString(R.string.icon_notify));
        App.setTextTypeFace(topRightText);
        topRightLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        // Both requests go out together; each callback fills its own fields, so the order in which
        // they return does not matter.
        loadWallet();
        loadBankCards();
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
        cardText.setOnClickListener(clickListener);
        withdrawButton.setOnClickListener(clickListener);
        withdrawAllText.setOnClickListener(clickListener);
    }

    //刷新银行卡信息
    public void refreshCardInfo() {
        // Keeps only the last four digits, e.g. "6222021234567890" becomes "7890"; shorter or
        // empty values are shown unchanged, and a repeat call leaves four digits as they are.
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() >= 4) {
            int length = cardNo.length();
            cardNo = cardNo.substring(length - 4);
        }
        cardText.setText(bankName + "（" + cardNo + "）");

        tipText.setText("提现到" + bankName + "，手续费率0.1%");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 matches the request code in selectBankCard; a cancelled or empty result keeps the
        // current card.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                bankId = data.getIntExtra("bankId", -1);
                bankName = data.getStringExtra("bankName");
                cardNo = data.getStringExtra("cardNo");
                refreshCardInfo();
            }
        }

    }


    private void loadWallet() {
        Map<String, Object> params = new HashMap<>();
        HttpClient.get("https://api.example/users/accountInfo", true, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("=-=获取账户信息=-=", response);
                WalletBean bean = JsonUtil.fromJson(response, WalletBean.class);
                // A response that cannot be parsed is ignored silently, leaving availableAmount
                // unset.
                if (bean == null) {
                    return;
                }
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    if (bean.getData() != null) {
                        WalletBean.Wallet wallet = bean.getData();
                        availableAmount = wallet.getAvailableAmount();
                        availableText.setText(availableAmount + "，");
                    }
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    //可用余额全部提现
    private void onWithdrawAllClick() {
        // The zero check is a string comparison, so only the exact text "0.00" hits it; "0" passes
        // here and is rejected by the 100 floor below.
        if (TextUtils.isEmpty(availableAmount) || "0.00".equals(availableAmount)) {
            showTip("无可提现金额!");
            return;
        }
        BigDecimal availAmount = new BigDecimal(availableAmount);
        BigDecimal minAmount = new BigDecimal(100);
        // compareTo returning -1 means below the floor: a balance of 99.50 is refused, 100 is
        // accepted, and the balance string is passed on exactly as the server sent it.
        if (availAmount.compareTo(minAmount) == -1) {
            showTip("可提现金额小于100，不支持提现!");
            return;
        }
        showWithdrawConfirm(availableAmount);
    }

    //点击提现
    private void onWithdrawClick() {
        ViewUtil.hideKeyboard(moneyInput);

        //判断余额为0
        if (TextUtils.isEmpty(availableAmount) || "0.00".equals(availableAmount)) {
            showTip("无可提现金额!");
            return;
        }

        //判断输入金额
        String amount = moneyInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showTip("请输入提现金额!");
            return;
        }
        BigDecimal checkAmount;
        try {
            // Text that is not a number, such as "abc" or ".", throws here and gets the same
            // prompt as an empty field.
            checkAmount = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            showTip("请输入提现金额!");
            return;
        }

        BigDecimal availAmount = new BigDecimal(availableAmount);

        BigDecimal minAmount = new BigDecimal(100);

        //判断提现金额是否大于可用余额
        if (availAmount.compareTo(checkAmount) == -1) {
            showTip("提现金额大于可体现金额，请重新输入!");
            moneyInput.setText("");
            return;
        }

        // The floor is inclusive: 100 passes and 99.99 is refused and cleared.
        if (checkAmount.compareTo(minAmount) == -1) {
            showTip("提现金额必须大于100，请重新输入!");
            moneyInput.setText("");
            return;
        }

        // The check above used the unrounded input, but the confirmed and sent amount is rounded
        // to two places with DecimalFormat's default half-even mode, e.g. 150.5 becomes "150.50".
        DecimalFormat format = new DecimalFormat("0.00");

        showWithdrawConfirm(format.format(checkAmount));
    }

    private void showWithdrawConfirm(final String amount) {

        ViewUtil.showKeyboard(moneyInput);

        // The listener is set on the instance from SharePopup.getInstance() after showing, so each
        // confirmation replaces the previous listener with one bound to the new amount.
        SharePopup.show(context, topLeftLayout, "提现金额" + amount + "元");

        SharePopup.getInstance().setPasswordListener(new SharePopup.PasswordListener() {
            @Override
            public void onPasswordInput(String password) {
                // amount is captured as a final string, so the withdrawal uses the amount shown in
                // this popup, not whatever is typed later.
                verifyPassword(password, amount);
            }
        });

    }

    //验证密码
    private void verifyPassword(final String password, final String amount) {

        Map<String, Object> params = new HashMap<>();
        params.put("password", password);

        HttpClient.post("https://api.example/users/isPasswordCorrect", true, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("=-=-判断支付密码=-==", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // The server answers with a Boolean in data; only true proceeds, while null or
                // false closes the popup and asks the user to retry.
                Boolean data = (Boolean) bean.getData();
                if (code == 0) {
                    if (data != null && data) {
                        //密码验证通过，申请提现
                        requestWithdraw(amount);
                    } else {
                        SharePopup.dismiss();
                        showToast("密码输入错误，请重试");
                    }
                } else {
                    // A non-zero code only shows the server message and leaves the popup open.
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    //密码验证通过，申请提现
    private void requestWithdraw(final String amount) {

        Map<String, Object> params = new HashMap<>();
        // bankId is the card most recently loaded or selected, and amount is the formatted
        // two-decimal string from the confirmation.
        params.put("id", bankId);
        params.put("amount", amount);
        HttpClient.post("https://api.example/userAccountDetails", true, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("-=-=提现-=-=-", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    showToast("提现成功，请耐心等待到账!");
                    // The popup is closed and the screen finished only on success; on a failure
                    // code the popup stays open.
                    SharePopup.close();
                    finish();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void selectBankCard() {
        Intent intent = new Intent(context, SelectCardActivity.class);
        // The current bankId is passed under the same key that onActivityResult reads back.
        intent.putExtra("bankId", bankId);
        startActivityForResult(intent, 100);
    }


    //提现卡
    private void loadBankCards() {
        Map<String, Object> params = new HashMap<>();
        HttpClient.get("https://api.example/userBanks", true, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("-==获取银行卡-==", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    // The response is parsed twice: first as SimpleBean for code and message, then
                    // as CardData for the card list.
                    CardData cardData = JsonUtil.fromJson(response, CardData.class);
                    List<CardBean> cards = cardData.getData();
                    if (cards != null && cards.size() > 0) {
                        // Only the first card becomes the default; an empty list leaves the card
                        // fields and the card text untouched.
                        CardBean card = cards.get(0);
                        if (card != null) {
                            bankId = card.getId();
                            bankName = card.getBankName();
                            cardNo = card.getCardNo();
                            refreshCardInfo();
                        }
                    }
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after super, which may already have started finishing the
        // activity.
        super.onBackPressed();
        ViewUtil.hideKeyboard(moneyInput);
    }

}
