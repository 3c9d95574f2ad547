/*
 * Searches products by keyword and shows the results in a two-column grid with pull-to-refresh and
 * load-more paging. The keyword comes first from the fragment arguments and later from SearchBean
 * events on the bus, and requestProducts fetches ten rows per page in either case. A refresh
 * resets pageIndex to 1 and replaces goodsList, while load-more advances the page and appends. The
 * loadingMore flag tells the shared response callback which of the two cases it is handling.
 * goodsList is the same list the adapter renders, so updateEmptyState only has to toggle the empty
 * view and ask the adapter to redraw.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.ProductListAdapter;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.bean.HomeSearchResultBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.eventBean.SearchBean;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 产品搜索页面
 */

public class ProductSearchFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView warningText;

    private ProductListAdapter adapter;

    /**
     * Backing list handed to ProductListAdapter in initData; it is changed in place with clear and
     * addAll and never reassigned, so the adapter and item clicks see the same items by position.
     */
    private List<HomeSearchResultBean.SearchDataResultMessage.GoodsBean> goodsList = new ArrayList<>();

    private String searchText;

    /**
     * Page being shown or requested, starting at 1; it is compared against totalPage to decide
     * whether more data remains.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the last successful response; it stays at 1 until one arrives.
     */
    private int totalPage = 1;

    /**
     * Set by loadNextPage and cleared only by refreshData, so it tells the response handlers
     * whether to append or replace, and which finish mode to report.
     */
    private boolean loadingMore = false;

    /**
     * The page is advanced before the request, so pageIndex names the page in flight; a failed or
     * refused request moves it back, so the next load-more asks for the same page.
     */
    private void loadNextPage() {
        pageIndex++;
        loadingMore = true;
        requestProducts();
    }

    /**
     * Restarts from page 1 and clears loadingMore, so the next success replaces goodsList instead
     * of appending to it.
     */
    private void refreshData() {
        this.pageIndex = 1;
        loadingMore = false;
        requestProducts();
    }

    private void requestProducts() {
        String url = "https://service.example/homepages/search";
        Map<String, Object> params = new HashMap<>();
        params.put("name", searchText); //搜索的关键字
        params.put("type", 1);
        params.put("page", pageIndex);
        // Fixed page size of ten rows; pageIndex selects which slice of the keyword's results
        // comes back.
        params.put("rows", 10);
        HttpClient.request(url, false, params, new HttpCallback() {

            @Override
            public void onFailure(Exception e) {
                // On a failed load-more the page is moved back before the no-more-data flag is
                // computed. With totalPage 3 and a failed request for page 3, the flag is 2 >= 3,
                // which is false, so load-more stays available.
                if (loadingMore) {
                    pageIndex--;
                    refreshLayout.finish(1, false, pageIndex >= totalPage);
                } else {
                    refreshLayout.finish(0, false, pageIndex >= totalPage);
                }

                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.log("-=-=获取商品-=-=-", data);
                HomeSearchResultBean resultBean = JsonUtil.fromJson(data, HomeSearchResultBean.class);
                int code = resultBean.getCode();
                String message = resultBean.getMessage();
                if (code == 0) {
                    // A refresh drops the old results only once a successful response arrives, so
                    // the grid keeps its items if the request fails.
                    if (!loadingMore) {
                        goodsList.clear();
                    }
                    HomeSearchResultBean.SearchDataResultMessage resultMessage = resultBean.getData();
                    if (resultMessage != null) {
                        // Each successful page overwrites totalPage, so the end-of-list check
                        // follows the latest count.
                        totalPage = resultMessage.getTotalPage();
                        List<HomeSearchResultBean.SearchDataResultMessage.GoodsBean> listGoods = resultMessage.getGoodsRes();
                        if (listGoods != null) {
                            goodsList.addAll(listGoods);
                        }
                    }
                    updateEmptyState();
                } else {
                    showToast(message);
                    // A refused load-more rolls the page back just like a network failure; a
                    // refused refresh keeps pageIndex at 1.
                    if (loadingMore) {
                        pageIndex--;
                    }
                }
                // Reached for both accepted and refused replies, so the indicator is ended whether
                // or not code was 0.
                finishRefresh();
            }
        });

    }

    /**
     * Reports the end of the current request: mode 1 after load-more and mode 0 after refresh,
     * with pageIndex >= totalPage as the no-more-data flag. For example, page 2 of 5 gives false
     * and page 5 of 5 gives true. A refresh also sets the no-more-data state explicitly, so
     * load-more becomes available again after a new search that has more pages.
     */
    private void finishRefresh() {
        if (loadingMore) {
            refreshLayout.finish(1, true, pageIndex >= totalPage);
        } else {
            if (pageIndex >= totalPage) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
            refreshLayout.finish(0, true, pageIndex >= totalPage);
        }
    }

    private void updateEmptyState() {
        // An empty result shows the placeholder set up in initView; any item hides it.
        if (goodsList == null || goodsList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.refreshNormal();
        }
    }

    private void openProductDetail(int productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("productId", productId);
        startActivity(intent);
    }

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes goodsList directly, which lines up because the adapter renders that
            // same list.
            HomeSearchResultBean.SearchDataResultMessage.GoodsBean goodsBean = goodsList.get(position);
            int productId = goodsBean.getId();
            openProductDetail(productId);
        }
    };

    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {

        // load the next page
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadNextPage();
        }

        // reload from the first page
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshData();
        }
    };

    @Override
    protected void initView() {
        // Registration is guarded so a repeated initView does not register the same instance
        // twice; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findView(R.id.id_product_recyclerview);

        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        emptyImage = (ImageView) findView(R.id.id_no_data_iv);
        emptyText = (TextView) findView(R.id.id_no_data_tv);
        warningText = (TextView) findView(R.id.id_waring_tv);
        emptyImage.setImageResource(R.drawable.ic_no_search);
        emptyText.setText("暂无搜索内容");
        warningText.setText("换个姿势再来一次~");

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Reads the initial keyword from the arguments; the bundle is used without a null check,
        // so the fragment must be created with arguments.
        searchText = bundle.getString("searchText");
        adapter = new ProductListAdapter(context, goodsList);
        adapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        // The first load runs with pageIndex 1 and loadingMore false, so it behaves like a
        // refresh.
        requestProducts();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_search;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchBean searchBean) {
        if (searchBean != null) {
            searchText = searchBean.getSearchText();
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
