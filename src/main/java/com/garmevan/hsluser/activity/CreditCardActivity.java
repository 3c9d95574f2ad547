/*
 * Shows the user's bound cards in a list filled by one request made when the screen opens. The
 * adapter starts empty and gets the card list only from a response with code 0. Any other
 * response, or a failed request, shows an error toast instead.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SelectCardAdapter;
import com.garmevan.hsluser.bean.CardData;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/** The user's bank cards and Alipay accounts, opened from My Account once one is bound. */
public class CreditCardActivity extends BaseActivity {
    private SelectCardAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_card;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("我的银行卡");
    }

    @Override
    protected void initData() {
        // Starts with an empty list, so the screen shows no cards until the request returns.
        adapter = new SelectCardAdapter(this, new ArrayList(), -1);
        ((ListView) findView(R.id.id_card_listview)).setAdapter(adapter);
        HttpClient.get("https://app.account-service.example/userBanks", true, new HashMap<String, Object>(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CardData cards = JsonUtil.fromJson(result, CardData.class);
                if (cards != null && cards.getCode() == 0) {
                    adapter.setData(cards.getData());
                } else {
                    // With no parsed body the message is null, which showError turns into the
                    // network notice.
                    showError(cards == null ? null : cards.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A null message makes the toast read the network notice.
                showError(null);
            }
        });
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
