/*
 * Lists the user's bank cards and returns the tapped one to the caller. Its id, bank name and card
 * number go back as extras with RESULT_OK. The caller may pass a "bankId" extra, which is handed
 * to SelectCardAdapter. Cards are fetched in onResume, so the list reloads on first display and
 * again after returning from AddCountActivity, the screen for adding a card. A progress layout
 * stays visible from the start of each request until a response or error arrives.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SelectCardAdapter;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.CardBean;
import com.garmevan.hsluser.bean.CardData;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCardActivity extends BaseActivity {

    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private ListView cardListView;
    private TextView addNewCardText;
    private SelectCardAdapter cardAdapter;
    private RelativeLayout progressLayout;

    /**
     * A raw-typed list that is filled with CardBean objects from the response and cast back to
     * CardBean on click.
     */
    private List cardList = new ArrayList();

    /**
     * 点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left: //返回
                    finish();
                    break;
                case R.id.id_use_new_card:
                    openAddCard();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 跳转到添加银行卡页面
     */
    private void openAddCard() {
        // Started without requesting a result; the new card appears because onResume reloads the
        // list when this screen returns.
        Intent intent = new Intent(context, AddCountActivity.class);
        startActivity(intent);
    }

    /**
     * 列表点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null entry at the tapped position is ignored, and the screen stays open.
            CardBean bean = (CardBean) cardList.get(position);
            if (bean != null) {
                int bankId = bean.getId();
                String bankName = bean.getBankName(); //银行卡名字
                String cardNo =  bean.getCardNo(); //银行卡号
                Intent data = new Intent();
                // The three extras let the caller show the chosen card and send its id back on a
                // later launch.
                data.putExtra("bankId", bankId);
                data.putExtra("bankName", bankName);
                data.putExtra("cardNo", cardNo);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };

    /**
     * 获取银行卡列表内容
     */
    private void loadCards() {
        // The progress layout is shown before the request and hidden in both callbacks.
        progressLayout.setVisibility(View.VISIBLE);
        HttpClient.request("https://api.mall.example/userBanks", true, new HashMap(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.debug("-==获取银行卡-==",result);
                // The progress layout is hidden before parsing, so the early return on a null
                // parse still removes it.
                progressLayout.setVisibility(View.GONE);
                // The body is parsed twice: first as SimpleBean to read the code and message,
                // then, only on code 0, as CardData to read the card list.
                SimpleBean  simpleBean = JsonUtil.fromJson(result, SimpleBean.class);
                if (simpleBean == null) {
                    return;
                }
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {  //成功
                    CardData cardData = JsonUtil.fromJson(result, CardData.class);
                    List<CardBean> cards = cardData.getData();
                    cardList.clear();
                    cardList.addAll(cards);
                    updateAdapter(); //更新列表
                } else { //失败
                    showToast(message);
                }
            }
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
                progressLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 更新列表
     */
    private void updateAdapter() {
        // Skips the update if the adapter has not yet been created in initData.
        if (cardAdapter != null && cardList != null) {
            cardAdapter.setData(cardList);
        }
    }

    /**
     * 设置布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_card;
    }

    /**
     * 绑定控件
     */
    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        cardListView = (ListView) findView(R.id.id_card_listview);
        addNewCardText = (TextView) findView(R.id.id_use_new_card);
        progressLayout = (RelativeLayout) findView(R.id.id_layout_progress_bar);
        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("选择银行卡");
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The value is -1 when the caller passes no "bankId"; it is forwarded to the adapter
        // unchanged.
        int bankId = getIntent().getIntExtra("bankId", -1);
        cardAdapter = new SelectCardAdapter(context, cardList,bankId);
        cardListView.setAdapter(cardAdapter);
    }

    /**
     * 绑定监听事件
     */
    @Override
    protected void initListener() {
        backLayout.setOnClickListener(clickListener);
        addNewCardText.setOnClickListener(clickListener);
        cardListView.setOnItemClickListener(itemClickListener);  //列表点击事件
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData refreshes the cards every time the screen comes
        // back to the foreground.
        loadCards();
    }
}
