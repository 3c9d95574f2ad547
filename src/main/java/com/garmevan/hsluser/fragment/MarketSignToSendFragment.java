/*
 * Shows the user's market orders that are waiting to ship as a paged list with pull-to-refresh and
 * load-more, and starts payment or opens delivery details from the list items. A refresh resets to
 * page 1 and replaces the list, while load-more advances the page and appends the response. Every
 * request goes through loadSignList, which updates the shared signStores list, the adapter and the
 * refresh layout. After each successful load it posts a string event on the default EventBus
 * saying whether the list is empty.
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
 * 待发货
 */
public class MarketSignToSendFragment extends BaseFragment {

    /**
     * Backing list shared with the adapter: replaced on refresh, appended on load-more, and
     * indexed by position in openDeliverDetail.
     */
    private List<MarketSignBean.MarketSignMessage.SignStore> signStores = new ArrayList<>();
    /**
     * Page number sent with the next request; it starts at 1 and refresh sets it back to 1.
     */
    private int currentPage = 1 ;
    /**
     * Page count from the last successful response; it stays 0 until one arrives.
     */
    private int totalPages;
    private boolean loaded = false;
    private ListView listView;
    private MarketSignAdapter adapter;
    /**
     * Chooses between appending and replacing in loadSignList; loadNextPage sets it and only
     * refresh clears it.
     */
    private boolean isLoadingMore = false;
    private LogoSmartRefreshLayout refreshLayout;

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
        // The adapter is built on signStores, and notifyDataChanged passes the same list back
        // through setData.
        adapter = new MarketSignAdapter(context,signStores);
        adapter.setOnSignItemActionListener(new MarketSignAdapter.OnSignItemActionListener() {
            @Override
            public void onItemClick(int position) {
                openDeliverDetail(position);
            }
            @Override
            public void onPayClick(int orderId, int signIsPay, String totalPrice) {
                MarketSignToSendFragment.this.handlePayClick(orderId,signIsPay,totalPrice);
            }
        });
        listView.setAdapter(adapter);
        // The first page loads as soon as the data is set up, with no pull gesture.
        refresh();
    }

    private void handlePayClick(int orderId, int signIsPay, String totalPrice) {
        // Only an unpaid flag of 0 starts payment; any other value makes the click do nothing.
        if(signIsPay==0){
            startPayment(orderId,totalPrice);
        }
    }

    /** 支付 */
    private void startPayment(int orderId,String totalPrice) {
        // The pay URL carries the stored session id, the amount, the fixed order type and the
        // order id as its parameters.
        String sessionId = SpUtil.get("session_id");
        final String subject = "商品在线支付";
        String orderType = "30";
        String payUrl = "https://api.service.example/pay;jsessionid="+sessionId+"?orderAmount="+totalPrice+"&ext1="+orderType+"&ext2="+orderId;

        Intent intent = new Intent(context, SelectPayMethodActivity.class);

        intent.putExtra("isProduct",true);
        // totalPrice must be a decimal string, because the BigDecimal constructor throws on
        // anything else.
        intent.putExtra("totalPrice", new BigDecimal(totalPrice));
        intent.putExtra("type",0);
        intent.putExtra("payUrl", payUrl);
        intent.putExtra("subject", subject);
        intent.putExtra("orderId", orderId);

        startActivity(intent);
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadNextPage();
        }
    };
    private void loadNextPage() {
        // The page is advanced before the bound check. For example, with totalPages 3 and
        // currentPage 3, it becomes 4, the layout is told there is no more data, and no request is
        // sent. It stays at 4 until a refresh resets it.
        currentPage++;
        isLoadingMore = true;
        if(currentPage>totalPages){
            refreshLayout.setNoMoreData(true);
            return;
        }
        loadSignList();
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    private void refresh() {
        isLoadingMore = false;
        currentPage = 1;
        loadSignList();
    }

    /** 加载报名列表 */
    private void loadSignList() {
        String url = "https://api.service.example/goodsOrders";
        Map<String, Object> params = new HashMap<>();
        params.put("status",1);
        params.put("page", currentPage);
        // Whether a response is appended or replaces the list depends solely on isLoadingMore.
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                // Both finish calls report failure so the layout's indicators stop after a network
                // error.
                refreshLayout.finish(0,false,true);
                refreshLayout.finish(1,false,true);
                onError("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-获取订单列表=-=",result);
                refreshLayout.finish(0,true,true);

                MarketSignBean signBean = JsonUtil.fromJson(result, MarketSignBean.class);
                // If the JSON can't be parsed, the method returns after the first finish call and
                // leaves the list unchanged.
                if(signBean==null){
                    return;
                }

                int code = signBean.getCode();
                String message = signBean.getMessage();
                if(code==0){
                    MarketSignBean.MarketSignMessage signMessage = signBean.getData();
                    if(signMessage!=null) {
                        // totalPages is refreshed on every response, so loadNextPage's bound
                        // follows the server.
                        totalPages = signMessage.getTotalPage();
                        // On the last page (page 3 of 3) the check is false; it is true only when
                        // the server reports fewer pages than the page just requested.
                        if (currentPage > totalPages) {
                            refreshLayout.finish(1, true, true);
                        } else {
                            refreshLayout.finish(1, true, false);
                        }

                        List<MarketSignBean.MarketSignMessage.SignStore> stores = signMessage.getRows();
                        if (stores != null) {
                            if (!isLoadingMore) {
                                signStores.clear();
                            }
                            signStores.addAll(stores);
                        }
                        // Runs even when rows is null, so listeners still get an empty or
                        // non-empty event.
                        notifyDataChanged();

                    }
                }else{
                    onError(message);
                }
            }
        });
    }

    /** 刷新界面 */
    private void notifyDataChanged() {
        if(adapter!=null){
            adapter.setData(signStores);
        }

        // Posts "no_sign_list" when the list is empty and "sign_list" otherwise, so subscribers
        // can switch between an empty state and the list.
        if(signStores==null||signStores.size()==0){
            EventBus.getDefault().post("no_sign_list");
            return;
        }else{
            EventBus.getDefault().post("sign_list");
        }
    }

    /** 查看发货详情 */
    private void openDeliverDetail(int position){
        Intent intent = new Intent(context,DeliverDetailActivity.class);
        // position must be within signStores, since get throws otherwise.
        List<MarketSignBean.MarketSignMessage.SignStore.MarketSign> signs = signStores.get(position).getList();
        // Only the first sign's image URL is passed on; with a null or empty list the activity
        // starts without that extra.
        if(signs!=null&&signs.size()>0){
            MarketSignBean.MarketSignMessage.SignStore.MarketSign sign = signs.get(0);
            if(sign!=null){
                String imageUrl = sign.getGoodsImageUrl();
                intent.putExtra("goodImageUrl",imageUrl);
            }
        }
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_sign_to_send;
    }
}
