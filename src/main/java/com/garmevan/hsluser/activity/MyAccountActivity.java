/*
 * Shows the user's wallet balances and sends them on to detail, rule, credit card and withdrawal
 * screens. Each onResume starts three separate async requests: account info fills the two balance
 * texts, the bank card list sets hasBankCard, and the password check sets hasSetPassword. The
 * click handlers read those two flags later, so they hold whatever the last finished response set,
 * and false before any response. A withdrawal tap first fetches fresh user info to check real-name
 * status, then checks the password flag, then the card flag, and only then opens CashActivity. The
 * rule link fetches a relative path and joins it to the service host before opening
 * UserRuleActivity.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.CardBean;
import com.garmevan.hsluser.bean.CardData;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.bean.WalletBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:我的账户页面
 */

public class MyAccountActivity extends BaseActivity {

    private LinearLayout layoutBack;
    private LinearLayout layoutDetail;
    private TextView cashMoneyText;
    private TextView allMoneyText;
    private LinearLayout layoutRule;
    private TextView iconRule;

    private LinearLayout layoutCreditCard;
    private TextView iconCreditCard;
    private Button rechargeButton;
    private Button cashButton;
    /**
     * Hidden only by the bank card callback, on both success and failure; the other requests never
     * touch it.
     */
    private RelativeLayout progressBar;

    /**
     * Set only from the bank card response; until that arrives, the credit card and cash actions
     * show the add-card dialog instead of opening their screens.
     */
    private boolean hasBankCard = false;
    /**
     * Defaults to false and becomes true only when the password check returns code 0 with data
     * true.
     */
    private boolean hasSetPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void bindViews() {
        layoutBack = (LinearLayout) findView(R.id.id_layout_back);
        layoutDetail = (LinearLayout) findView(R.id.id_layout_detail);
        cashMoneyText = (TextView) findView(R.id.id_cash_money_tv);
        allMoneyText = (TextView) findView(R.id.id_all_money_tv);
        layoutRule = (LinearLayout) findView(R.id.id_layout_rule);
        iconRule = (TextView) findView(R.id.id_icon_rule);
        layoutCreditCard = (LinearLayout) findView(R.id.id_layout_credit_card);
        iconCreditCard = (TextView) findView(R.id.id_icon_credit_card);
        rechargeButton = (Button) findView(R.id.id_recharge_btn);
        cashButton = (Button) findView(R.id.id_cash_btn);
        progressBar = (RelativeLayout) findView(R.id.id_layout_progress_bar);
        App.setTextTypeFace(iconRule, iconCreditCard);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindListeners() {
        layoutBack.setOnClickListener(clickListener);
        layoutDetail.setOnClickListener(clickListener);
        layoutRule.setOnClickListener(clickListener);
        layoutCreditCard.setOnClickListener(clickListener);
        cashButton.setOnClickListener(clickListener);
    }

    /**
     * One listener serves every clickable view and dispatches on view id; ids without a case are
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_layout_detail:
                    openWalletDetail();
                    break;
                case R.id.id_layout_rule:
                    loadRuleAgreement();
                    break;
                case R.id.id_layout_credit_card:
                    onCreditCardClick();
                    break;
                case R.id.id_cash_btn:
                    checkRealNameAndCash();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes balances and both flags after returning from the
        // add-card, set-password or cash screens. The three calls are asynchronous, so their
        // callbacks may finish in any order.
        loadAccountInfo();
        loadBankCardState();
        loadPasswordState();
    }

    private void loadPasswordState() {
        String path = "https://app.account-service.example/users/isSetPassword";
        HttpClient.request(path, true, new HashMap(), new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=是否设置过密码-=-", result);
                SimpleBean simpleBean = JsonUtil.fromJson(result, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                // A null data value counts as no password set, because the next check needs both
                // non-null and true.
                Boolean data = (Boolean) simpleBean.getData();
                if (code == 0) {
                    hasSetPassword = data != null && data;
                } else {
                    showToast(message);
                }
            }
        });
    }

    //检查实名验证状态
    private void checkRealNameAndCash() {
        // User info is fetched again on each tap, so the real-name status is never cached in the
        // activity.
        String path = "https://app.account-service.example/users/info";
        Map map = new HashMap();
        HttpClient.request(path, true, map, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-获取基本信息-=-", result);
                UserBean userBean = JsonUtil.fromJson(result, UserBean.class);
                int code = userBean.getCode();
                String message = userBean.getMessage();
                if (code == 0) {
                    UserBean.User data = userBean.getData();
                    // Stays -1 when the response has no data, which falls into the final else
                    // branch and opens AutonymActivity with status -1 and empty reasons.
                    int realNameStatus = -1;
                    String realNameReasons = "";
                    if (data != null) {
                        realNameStatus = data.getRealNameStatus();
                        realNameReasons = data.getReasons();
                    }
                    // The password is checked before the bank card. A verified user with no
                    // password and no card is sent to set a password first, and the card dialog
                    // only appears on a later tap once hasSetPassword is true.
                    if (realNameStatus == 2) {//实名认证成功，进行提现操作，此处判断是否设置过密码
                        if (hasSetPassword) {
                            onCashClick();
                        } else
                            openSetPayPassword();
                    } else if (realNameStatus == 1) {
                        // Status 1 only shows a message and opens nothing.
                        showToast("实名认证审核中，通过即可提现!");
                    } else {
                        // Every other status, including 0 and the -1 default, opens the real-name
                        // screen with the current status and reasons.
                        showToast("请您先实名认证，才可进行提现操作!");
                        Intent intent = new Intent(context, AutonymActivity.class);
                        intent.putExtra("realNameStatus", realNameStatus);
                        // Reasons come straight from the response and may be null when the user
                        // record has none.
                        intent.putExtra("realNameReasons", realNameReasons);
                        startActivity(intent);
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    //提现
    private void onCashClick() {
        // Gated on hasBankCard the same way as onCreditCardClick. Without a card, the "添加" button
        // dismisses the dialog and then opens AddCountActivity, while "取消" only dismisses it.
        if (!hasBankCard) {
            DialogUtil.showDialog(context, "您还未绑定银行卡，请添加", "取消", "添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismiss();
                    openAddCard();
                }
            });
        } else {
            Intent intent = new Intent(context, CashActivity.class);
            startActivity(intent);
        }
    }

    private void openAddCard() {
        Intent intent = new Intent(context, AddCountActivity.class);
        startActivity(intent);
    }

    private void openSetPayPassword() {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        startActivity(intent);
    }

    private void loadBankCardState() {
        String path = "https://app.account-service.example/userBanks";
        HashMap param = new HashMap();
        HttpClient.request(path, true, param, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                // The progress view is hidden in both callbacks so it does not stay on screen
                // after a network error.
                progressBar.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                LogUtil.log("-=--是否绑定银行卡或支付宝=--=", result);
                SimpleBean simpleBean = JsonUtil.fromJson(result, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    // The same result string is parsed twice: first as SimpleBean for the code and
                    // message, then as CardData to read the card list.
                    CardData bankData = JsonUtil.fromJson(result, CardData.class);
                    List<CardBean> data = bankData.getData();
                    // A null or empty list leaves hasBankCard false. For example, a response with
                    // data [] makes both card-gated actions show the add-card dialog.
                    hasBankCard = data != null && data.size() != 0;

                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * The credit card screen opens only when hasBankCard is true; otherwise the same add-card
     * dialog is shown.
     */
    private void onCreditCardClick() {
        if (!hasBankCard) {
            DialogUtil.showDialog(context, "您还未绑定银行卡，请添加", "取消", "添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismiss();
                    openAddCard();
                }
            });
        } else {
            Intent intent = new Intent(context, CreditCardActivity.class);
            startActivity(intent);
        }
    }

    private void openWalletDetail() {
        Intent intent = new Intent(context, WalletDetailActivity.class);
        startActivity(intent);
    }

    private void loadAccountInfo() {
        String path = "https://app.account-service.example/users/accountInfo";
        HashMap param = new HashMap();
        HttpClient.request(path, true, param, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-我的账户=-=-", result);
                WalletBean walletBean = JsonUtil.fromJson(result, WalletBean.class);
                int code = walletBean.getCode();
                String message = walletBean.getMessage();
                if (code == 0) {
                    WalletBean.Wallet wallet = walletBean.getData();
                    // If data is null, both balance texts keep what they showed before, so a stale
                    // balance can remain after resuming.
                    if (wallet != null) {
                        String totalAmount = wallet.getTotalAmount();
                        String availableAmount = wallet.getAvailableAmount();
                        // Available amount goes to the cash text and total amount to the all-money
                        // text, shown as the server strings with no formatting.
                        cashMoneyText.setText(availableAmount);
                        allMoneyText.setText(totalAmount);
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void loadRuleAgreement() {
        String path = "https://app.account-service.example/agreement";
        Map map = new HashMap();
        map.put("taskName", -2);
        HttpClient.request(path, false, map, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-==-获取规则说明-=-=", result);
                SimpleBean simpleBean = JsonUtil.fromJson(result, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    String rulePath = (String) simpleBean.getData();
                    String ruleUrl = "https://app.account-service.example" + rulePath;
                    openRuleActivity(ruleUrl);
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void openRuleActivity(String ruleUrl) {
        Intent intent = new Intent(context, UserRuleActivity.class);
        // UserRuleActivity reads the full URL from the "ruleUrl" extra.
        intent.putExtra("ruleUrl", ruleUrl);
        startActivity(intent);
    }
}
