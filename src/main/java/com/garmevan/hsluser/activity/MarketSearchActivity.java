/*
 * Shows products from the goods endpoint in a two-column grid, ten per page, with an optional
 * keyword filter. The keyword can come from the launching intent's "searchText" extra, from the
 * keyboard's search action, or from an activity result with request code 100. The keyboard search
 * action posts a SearchBean on EventBus, and this activity's own onMessageEvent receives it and
 * calls refresh. refresh resets page and the shared products list, while loadMore advances page up
 * to totalPages, which each successful response overwrites. After each response, refreshView hands
 * products to the adapter and switches between the grid and the empty-state layout.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.ProductListAdapter;
import com.garmevan.hsluser.bean.ProductListBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.eventBean.SearchBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 商城商品搜索页面
 */
public class MarketSearchActivity extends BaseActivity {
    private ImageView backImage;
    private EditText searchEdit;
    private ImageView clearImage;
    private TextView totalTextView;

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView productRecycler;
    private ProductListAdapter productAdapter;
    /**
     * The one list behind the adapter (passed by reference in initData) and behind the item click
     * lookup; refresh empties it and each successful response appends its rows.
     */
    private List<ProductListBean.ItemProduct.Product> products = new ArrayList<>();

    private LinearLayout noOrderLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private TextView warningText;

    /**
     * Null or empty means an unfiltered request; loadProducts only adds the "keyword" parameter
     * when this has text.
     */
    private String keyword;

    /**
     * 1-based page number sent with each request; refresh sets it back to 1.
     */
    private int page = 1;

    private boolean isLoaded = false;
    /**
     * Selects addData over setData in refreshView; loadMore sets it true and refresh sets it
     * false.
     */
    private boolean isLoadingMore = false;

    /**
     * Taken from the latest successful response and 0 until the first one, so a loadMore before
     * that finds page 2 > 0 and sends no request.
     */
    private int totalPages;
    private int totalCount;

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s, and only changes the clear icon's visibility when its
            // state actually flips, so typing that keeps the text non-empty does no view work.
            String search = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(search)) {
                if(clearImage.getVisibility() == View.VISIBLE){
                    clearImage.setVisibility(View.GONE);
                }
            }else {
                if(clearImage.getVisibility() == View.GONE){
                    clearImage.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is consumed; returning false for other actions leaves them to
            // the default handling.
            if(actionId== EditorInfo.IME_ACTION_SEARCH){
                keyword = searchEdit.getText().toString().trim();
                //隐藏键盘
                ViewUtil.hideKeyboard(searchEdit);
                //通知搜索页面更新搜索
                SearchBean searchBean = new SearchBean();
                searchBean.setSearchText(keyword);
                // No request is made here: the event reaches onMessageEvent below, which stores
                // the keyword and refreshes.
                EventBus.getDefault().post(searchBean);
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back_iv:
                    //隐藏键盘
                    ViewUtil.hideKeyboard(searchEdit);
                    finish();
                    break;
                case R.id.id_clear:
                    // Clearing the text makes the watcher hide the clear icon; keyword and the
                    // shown results stay as they were.
                    searchEdit.setText("");
                    break;
            }
        }
    };


    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadMore();
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The adapter position indexes products directly, and the product's id is passed on as
            // the "productId" extra.
            int id = products.get(position).getId();

            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("productId",id);
            startActivity(intent);
        }
    };


    /**
     * Example: with totalPages 3 and page 3, page becomes 4 > 3, so the footer is finished with no
     * request; page stays 4 and each further pull raises it again until refresh resets it.
     */
    private void loadMore() {
        page++;
        isLoadingMore = true;
        //判断是否到达最后一页，达到重置标志，未达到直接请求
        if (page > totalPages) {
            refreshLayout.finish(1, true, true);
        } else {
            refreshLayout.setNoMoreData(false);
            loadProducts();
        }
    }

    /**
     * Clearing products before the request makes the response replace the list rather than append
     * to it, and isLoadingMore false makes refreshView call setData.
     */
    private void refresh() {
        isLoadingMore = false;
        page = 1;
        products.clear();
        loadProducts();
    }

    private void loadProducts() {
        String url = "https://app.mall.example/goods";

        Map<String, Object> params = new HashMap<>();
        // page and a fixed size of 10 rows make up each request; keyword is added below only when
        // set.
        params.put("page", page);
        params.put("rows", 10);

        boolean isSearched = false;
        // isSearched is passed to HttpClient.request as well as deciding whether "keyword" is
        // sent.
        if(!TextUtils.isEmpty(keyword)){
            isSearched = true;
            params.put("keyword",keyword);
        }

        HttpClient.request(url, isSearched, params, new HttpCallback() {

            @Override
            public void onError(Exception e) {
                // Both finish calls run with false so whichever indicator started this request
                // stops, and nothing in products or the paging state changes.
                refreshLayout.finish(0, false, true);
                refreshLayout.finish(1,false,true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=获取商品列表-=-=", response);
                // Called before parsing, so a null bean or a non-zero code still ends this
                // indicator.
                refreshLayout.finish(0, true, true);
                ProductListBean productListBean = JsonUtil.fromJson(response, ProductListBean.class);
                if (productListBean != null) {
                    int code = productListBean.getCode();
                    String message = productListBean.getMessage();
                    if (code == 0) {
                        ProductListBean.ItemProduct item = productListBean.getData();
                        if (item != null) {
                            totalPages = item.getTotalPage();
                            totalCount = item.getTotal();
                            // Example: totalPages 2 and page 2 gives finish(1, true, false); the
                            // next pull makes page 3 > 2 and loadMore stops there without a
                            // request.
                            if (page > totalPages) {
                                refreshLayout.finish(1, true, true);
                            } else {
                                refreshLayout.finish(1, true, false);
                            }
                            List<ProductListBean.ItemProduct.Product> rows = item.getRows();
                            // After refresh this holds just page 1; after loadMore it holds every
                            // page fetched so far.
                            products.addAll(rows);

                            // Reached only for code 0 with non-null data; another code shows the
                            // server message, and a null bean changes nothing on screen.
                            refreshView();
                        }
                    } else {
                        showToast(message);
                    }
                }

            }
        });
    }


    private void refreshView() {
        // An empty list hides the refresh layout and shows the empty state; a new keyboard search
        // still reloads through the event.
        if (products.size() != 0) {
            if (productAdapter != null) {
                if (isLoadingMore) {
                    productAdapter.addData(products);
                } else {
                    productAdapter.setData(products);
                }
            }
            refreshLayout.setVisibility(View.VISIBLE);
            noOrderLayout.setVisibility(View.GONE);
        } else {

            LogUtil.log("test","test");

            noOrderLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        // Shows totalCount from the latest response, which may differ from the number of rows
        // loaded so far.
        totalTextView.setText("" + totalCount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_search;
    }

    @Override
    protected void initView() {
        // The check stops a second registration; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        backImage = findView(R.id.id_back_iv);
        searchEdit = findView(R.id.id_search_et);
        clearImage = findView(R.id.id_clear);
        totalTextView = findView(R.id.id_total);

        refreshLayout = findView(R.id.id_smart_refresh);
        productRecycler = findView(R.id.id_product_gridview);

        noDataImage = findView(R.id.id_no_data_iv);
        noDataText = findView(R.id.id_no_data_tv);
        warningText = findView(R.id.id_waring_tv);
        noOrderLayout = findView(R.id.id_layout_no_oreder);

        // Fills the shared empty-state layout with this screen's image and texts.
        noDataImage.setImageResource(R.drawable.ic_no_find_product);
        noDataText.setText("啊哦,没有您要的商品哦~");
        warningText.setText("换个姿势再来一次~");
    }

    @Override
    protected void initData() {
        // The extra may be missing, leaving keyword null; the clear icon's visibility is set
        // directly to match this starting text.
        keyword = getIntent().getStringExtra("searchText");
        clearImage.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        searchEdit.setText(keyword);

        ViewUtil.showKeyboard(searchEdit);

        //请求数据加载
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        productRecycler.setLayoutManager(gridLayoutManager);
        productAdapter = new ProductListAdapter(context, products);
        productRecycler.setAdapter(productAdapter);

        // The first load goes through refresh, so it starts at page 1 with an empty list.
        refresh();

    }

    @Override
    protected void initListener() {
        backImage.setOnClickListener(clickListener);
        clearImage.setOnClickListener(clickListener);

        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(searchTextWatcher);

        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        // productAdapter is created in initData, so this method must run after initData.
        productAdapter.setOnRItemClickListener(itemClickListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 returning RESULT_OK with data applies the new keyword, which is
        // reloaded through loadProducts with the current page and list.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                keyword = data.getStringExtra("searchText");
                //设置文本到文本框
                searchEdit.setText(keyword);
                //重新刷新数据
                loadProducts();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the watcher and EventBus registrations made in initListener and initView.
        searchEdit.removeTextChangedListener(searchTextWatcher);
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers on the UI thread so refresh can touch views; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchBean searchBean) {
        if(searchBean != null){
            keyword = searchBean.getSearchText();
            refresh();
        }
    }
}
