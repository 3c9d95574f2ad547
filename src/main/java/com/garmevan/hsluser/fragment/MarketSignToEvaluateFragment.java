/*
 * Lists goods orders fetched with status 4, page by page, in a pull-to-refresh ListView. initData
 * builds a MarketSignAdapter over the shared stores list and calls refresh. Pull and load-more
 * gestures go to refresh and loadMore, which set page and isLoadingMore before requestOrders runs.
 * The reply handler replaces or extends stores depending on isLoadingMore, then notifyDataChanged
 * hands the list to the adapter and posts an EventBus string saying whether it is empty. Row taps
 * open DeliverDetailActivity with the express fields and the first item's image, and action type 0
 * opens SelectPayMethodActivity.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MarketSignAdapter;
import com.garmevan.hsluser.activity.DeliverDetailActivity;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SpUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 待评价Fragment
 */
public class MarketSignToEvaluateFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * The adapter receives this same list instance in initData and again in notifyDataChanged, so
     * clearing or appending here changes what the adapter shows once it is told to update.
     */
    private List<MarketSignBean.MarketSignMessage.SignStore> stores = new ArrayList<MarketSignBean.MarketSignMessage.SignStore>();
    private MarketSignAdapter adapter;
    /**
     * Set only by a successful reply and 0 before that, so a load-more before the first reply
     * finds page 2 > 0 and stops without a request.
     */
    private int totalPage;
    /**
     * 1-based page number sent with every request; refresh resets it to 1 and loadMore advances
     * it.
     */
    private int page = 1;
    private boolean isRefreshing = false;
    /**
     * Tells onSuccess whether to append (true) or replace (false); loadMore sets it and it stays
     * true until the next refresh.
     */
    private boolean isLoadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_sign_to_evaluate;
    }

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewById(R.id.id_smart_refresh);
        listView = (ListView) findViewById(R.id.id_sign_listview);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.color.color_00000000);
        listView.setDivider(null);
    }

    @Override
    protected void initData() {
        // The adapter is created before refresh, so notifyDataChanged in the reply handler finds
        // it non-null.
        adapter = new MarketSignAdapter(context, stores);
        adapter.setOnSignItemActionListener(new MarketSignAdapter.OnSignItemActionListener() {
            @Override
            public void onItemClick(int position) {
                openDeliverDetail(position);
            }

            @Override
            public void onItemAction(int orderId, int type, String totalPrice) {
                // The qualified call reaches the fragment's private onItemAction rather than
                // recursing into this listener method of the same name.
                MarketSignToEvaluateFragment.this.onItemAction(orderId, type, totalPrice);
            }
        });
        listView.setAdapter(adapter);
        // The first load takes the same path as pull-to-refresh: page 1, list replaced.
        refresh();
    }

    @Override
    protected void bindListeners() {
        // Both listener fields are initialised with the instance, so they are non-null here even
        // though they are declared further down.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadMore();
        }
    };

    private void onItemAction(int orderId, int type, String totalPrice) {
        // Only type 0 is handled; any other value coming from the adapter does nothing.
        switch (type) {
            case 0://支付
                startPayment(orderId, totalPrice);
                break;
        }
    }

    private void startPayment(int orderId, String totalPrice) {
        String sessionId = SpUtil.getString("session_id");
        Intent intent = new Intent(context, SelectPayMethodActivity.class);

        // totalPrice and orderId go in as given, without encoding. Example: orderId 57, totalPrice
        // "12.50" gives ".../pay;jsessionid=<session>?orderAmount=12.50&ext1=30&ext2=57".
        String payUrl = "https://app.shop.example/pay;jsessionid=" + sessionId + "?orderAmount=" + totalPrice + "&ext1=30" + "&ext2=" + orderId;

        intent.putExtra("isProduct", true);
        // totalPrice must be a decimal string. new BigDecimal throws NumberFormatException for
        // text such as "abc", and the activity is then never started.
        intent.putExtra("totalPrice", new BigDecimal(totalPrice));
        intent.putExtra("type", 0);
        intent.putExtra("payUrl", payUrl);
        intent.putExtra("subject", "商品在线支付");
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }


    /**
     * 加载更多
     */
    private void loadMore() {
        // page is advanced before the check. Example: totalPage 3 and page 3 gives page 4 > 3, so
        // no-more-data is set and nothing is requested; page stays 4 until refresh.
        page ++;
        isLoadingMore = true;
        if (page > totalPage) {
            refreshLayout.setNoMoreData(true);
        } else {
            requestOrders();
        }
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Cleared first so the next reply replaces the list instead of appending to it.
        isLoadingMore = false;
        page = 1;
        requestOrders();
    }

    /**
     * 请求数据
     */
    private void requestOrders() {
        Map<String, Object> params = new HashMap<>();
        // Only status and page are sent; the status value 4 is what separates this request from
        // the sibling fragments' requests.
        params.put("status", 4);
        params.put("page", page);
        HttpClient.request("https://app.shop.example/goodsOrders", true, params, new HttpCallback() {

            @Override
            public void onFailure(Exception e) {
                // On failure both finish calls get false; stores and totalPage keep their previous
                // values.
                refreshLayout.finish(0, false, true);
                refreshLayout.finish(1, false, true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-获取订单列表=-=", response);
                // Runs before parsing, so this indicator is ended even when the handler returns
                // early below.
                refreshLayout.finish(0, true, true);
                MarketSignBean bean = JsonUtil.fromJson(response, MarketSignBean.class);
                // For an unparseable body or null data no toast is shown and the list stays as it
                // was.
                if (bean == null) {
                    return;
                }
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    MarketSignBean.MarketSignMessage data = bean.getData();
                    if (data == null) {
                        return;
                    }
                    // Read from every reply, so the page limit follows the server if the count
                    // changes between pages.
                    totalPage = data.getTotalPage();
                    // Example: totalPage 2 and page 2 take the else branch and pass false; only a
                    // page past totalPage passes true.
                    if (page > totalPage) {
                        refreshLayout.finish(1, true, true);//表明后面没数据
                    } else {
                        refreshLayout.finish(1, true, false);
                    }
                    List<MarketSignBean.MarketSignMessage.SignStore> rows = data.getRows();
                    // A null rows leaves stores untouched, even on a refresh, but
                    // notifyDataChanged still runs.
                    if (rows != null) {
                        // On a refresh the old rows are dropped first. On a load-more, page N's
                        // rows are appended after pages 1 to N-1.
                        if (!isLoadingMore) {
                            stores.clear();
                        }
                        stores.addAll(rows);
                    }
                    notifyDataChanged();
                } else {
                    // A nonzero code shows the server's message and leaves the list as is.
                    showToast(message);
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void notifyDataChanged() {
        if (adapter != null) {
            adapter.setData(stores);
        }
        // One of two string events is posted on every update, chosen by whether the list is empty
        // afterwards.
        if (stores == null || stores.size() == 0) {
            EventBus.getDefault().post("no_sign_list");
        } else {
            EventBus.getDefault().post("sign_list");
        }
    }

    /**
     * 跳转到物流的商品列表
     */
    private void openDeliverDetail(int position) {
        Intent intent = new Intent(context, DeliverDetailActivity.class);
        String goodImageUrl = null;
        // position must be a valid index into stores; get throws IndexOutOfBoundsException
        // otherwise.
        MarketSignBean.MarketSignMessage.SignStore tempStore = stores.get(position);
        List<MarketSignBean.MarketSignMessage.SignStore.MarketSign> list = tempStore.getList();
        // Only the first goods entry's image is sent. When the list is empty or its first entry is
        // null, the goodImageUrl extra is left out.
        if (list != null && list.size() > 0) {
            MarketSignBean.MarketSignMessage.SignStore.MarketSign marketSign = list.get(0);
            if (marketSign != null) {
                goodImageUrl = marketSign.getGoodsImageUrl();
                intent.putExtra("goodImageUrl", goodImageUrl);
            }
        }
        // The store row's express fields are copied as they are, nulls included.
        intent.putExtra("expressName", tempStore.getExpressName());
        intent.putExtra("expressType", tempStore.getExpressType());
        intent.putExtra("expressTel", tempStore.getExpressTel());
        intent.putExtra("expressNumber", tempStore.getExpressNumber());
        intent.putExtra("expressStatus", tempStore.getExpressStatus());
        startActivity(intent);
    }

}
