/*
 * Lists the user's shop orders of every status in a pull-to-refresh list, one page per request.
 * refresh and loadMore set page and isLoadingMore, and then requestOrders fetches that page. Its
 * reply either replaces or extends stores, which is the list the adapter shows, and then posts an
 * EventBus string saying whether that list is empty. Tapping a row opens its delivery details, and
 * an item action of type 0 starts payment for that order's total.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.DeliverDetailActivity;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.adapter.MarketSignAdapter;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SpUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部订单: the user's shop orders of every status, paged like the status tabs.
 */
public class MarketSignAllFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private ListView listView;

    /**
     * Shared with the adapter: it is handed over at construction and again through setData after
     * each reply, and openDeliverDetail reads rows from it by list position.
     */
    private List<MarketSignBean.MarketSignMessage.SignStore> stores = new ArrayList<>();
    private MarketSignAdapter adapter;
    /**
     * Page count from the latest successful reply. It stays zero until the first reply, so a
     * load-more before then takes the no-more-data branch (page 2 > 0).
     */
    private int totalPage;
    private int page = 1;
    /**
     * Tells the reply whether to append this page (true) or to replace the list (false); refresh
     * and loadMore set it before each request.
     */
    private boolean isLoadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_sign_all;
    }

    @Override
    protected void initViews() {
        refreshLayout = findView(R.id.id_smart_refresh);
        listView = findView(R.id.id_sign_listview);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.color.color_00000000);
        listView.setDivider(null);
    }

    @Override
    protected void initData() {
        adapter = new MarketSignAdapter(context, stores);
        adapter.setOnSignItemActionListener(new MarketSignAdapter.OnSignItemActionListener() {
            @Override
            public void onItemClick(int position) {
                openDeliverDetail(position);
            }

            @Override
            public void onItemAction(int orderId, int type, String totalPrice) {
                // Only action type 0 starts a payment; other types are ignored here.
                if (type == 0) {
                    startPayment(orderId, totalPrice);
                }
            }
        });
        listView.setAdapter(adapter);
        refresh();
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadMore();
            }
        });
    }

    private void startPayment(int orderId, String totalPrice) {
        String sessionId = SpUtil.getString("session_id");
        Intent intent = new Intent(context, SelectPayMethodActivity.class);
        // The session goes into the URL's path parameter, the amount is the given text as is, and
        // the order id goes into ext2.
        String payUrl = "https://app.shop.example/pay;jsessionid=" + sessionId + "?orderAmount=" + totalPrice + "&ext1=30" + "&ext2=" + orderId;
        intent.putExtra("isProduct", true);
        // totalPrice must be a decimal number string, since new BigDecimal throws
        // NumberFormatException on anything else.
        intent.putExtra("totalPrice", new BigDecimal(totalPrice));
        intent.putExtra("type", 0);
        intent.putExtra("payUrl", payUrl);
        intent.putExtra("subject", "商品在线支付");
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    private void loadMore() {
        // page is advanced before the check. With totalPage 3, a pull while on page 3 sets page to
        // 4 and only marks no more data, without sending a request.
        page++;
        isLoadingMore = true;
        if (page > totalPage) {
            refreshLayout.setNoMoreData(true);
        } else {
            requestOrders();
        }
    }

    private void refresh() {
        isLoadingMore = false;
        page = 1;
        requestOrders();
    }

    /** Every status: no status is sent. */
    private void requestOrders() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        HttpClient.request("https://app.shop.example/goodsOrders", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                // Finishes kind 0 and kind 1 alike, since either refresh or loadMore may have sent
                // this request.
                refreshLayout.finish(0, false, true);
                refreshLayout.finish(1, false, true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-获取全部订单=-=", response);
                refreshLayout.finish(0, true, true);
                MarketSignBean bean = JsonUtil.fromJson(response, MarketSignBean.class);
                // A null bean ends the callback with nothing shown and the list left as it was.
                if (bean == null) {
                    return;
                }
                if (bean.getCode() != 0) {
                    showToast(bean.getMessage());
                    return;
                }
                MarketSignBean.MarketSignMessage data = bean.getData();
                totalPage = data.getTotalPage();
                // The third argument is true only when the page just loaded is past the total; for
                // example, page 3 of 3 passes false. It uses totalPage as updated from this reply.
                refreshLayout.finish(1, true, page > totalPage);
                // A refresh replaces the rows; a load-more keeps them and appends this page.
                if (!isLoadingMore) {
                    stores.clear();
                }
                stores.addAll(data.getRows());
                adapter.setData(stores);
                // Posts one of two strings on the default EventBus, telling subscribers whether
                // the list is now empty.
                EventBus.getDefault().post(stores.isEmpty() ? "no_sign_list" : "sign_list");
            }
        });
    }

    /** The delivery of the order at this position, with the picture of its first product. */
    private void openDeliverDetail(int position) {
        MarketSignBean.MarketSignMessage.SignStore store = stores.get(position);
        Intent intent = new Intent(context, DeliverDetailActivity.class);
        intent.putExtra("expressName", store.getExpressName());
        intent.putExtra("expressType", store.getExpressType());
        intent.putExtra("expressTel", store.getExpressTel());
        intent.putExtra("expressNumber", store.getExpressNumber());
        intent.putExtra("expressStatus", store.getExpressStatus());
        // The picture extra is set only when the order has products; otherwise
        // DeliverDetailActivity gets no goodImageUrl.
        if (store.getList() != null && !store.getList().isEmpty()) {
            intent.putExtra("goodImageUrl", store.getList().get(0).getGoodsImageUrl());
        }
        startActivity(intent);
    }
}
