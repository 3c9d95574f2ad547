/*
 * Shows a two-column grid of one category's goods, ten per request, with pull-to-refresh and
 * load-more. newInstance stores the category id in the arguments, loadProducts reads it with the
 * current page, and the reply either replaces the list (page 1) or appends to it. An empty list
 * shows the no-goods view, and tapping an item opens ProductDetailActivity with that product's id.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.ProductListAdapter;
import com.garmevan.hsluser.bean.ProductListBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The goods of one category (and of its sub-categories), ten a page; a product opens its page. */
public class ListFragment extends BaseFragment {
    private LogoSmartRefreshLayout refreshLayout;
    private View emptyLayout;
    private ProductListAdapter adapter;
    /**
     * Final and shared with the adapter, so the changes made here are what the grid shows after
     * refreshNormal.
     */
    private final List<ProductListBean.ItemProduct.Product> products = new ArrayList<>();
    /**
     * Page of the next request, starting at 1; a refresh resets it and a load-more raises it by
     * one.
     */
    private int page = 1;

    /**
     * The only place the category id is stored; loadProducts reads it from the arguments, so the
     * fragment needs to be built here.
     */
    public static ListFragment newInstance(int categoryId) {
        ListFragment fragment = new ListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("category", categoryId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.id_smart_refresh);
        emptyLayout = findView(R.id.id_layout_no_oreder);
        ((ImageView) findView(R.id.id_no_data_iv)).setImageResource(R.drawable.ic_no_find_product);
        ((TextView) findView(R.id.id_no_data_tv)).setText("啊哦,没有您要的商品哦~");
        RecyclerView recyclerView = findView(R.id.id_product_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ProductListAdapter(activity, products);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadProducts();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                loadProducts();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                page++;
                loadProducts();
            }
        });
        adapter.setOnRItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                // The tap position indexes products directly, since the adapter shows this same
                // list.
                intent.putExtra("productId", products.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void loadProducts() {
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", getArguments().getInt("category"));
        params.put("page", page);
        params.put("rows", 10);
        // Fixed before the request so the reply uses the kind of load that started it: 0 for page
        // 1 (replace), 1 for later pages (append).
        final int type = page == 1 ? 0 : 1;
        HttpClient.get("https://app.mall.example/goods", false, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                refreshLayout.finish(type, false, false);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                ProductListBean bean = JsonUtil.fromJson(response, ProductListBean.class);
                // A null bean (reply not parsed) and a nonzero code both end the load as failed;
                // only the toast text differs.
                if (bean == null || bean.getCode() != 0) {
                    refreshLayout.finish(type, false, false);
                    showToast(bean == null ? "网络异常，请稍后重试!" : bean.getMessage());
                    return;
                }
                if (type == 0) {
                    // Only page 1 clears, so a refresh drops old goods and a load-more keeps them.
                    products.clear();
                }
                products.addAll(bean.getData().getRows());
                adapter.refreshNormal();
                // Checked after adding, so the empty view shows only when the whole list, not just
                // this page, is empty.
                emptyLayout.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                // e.g. page 2 with totalPage 2 ends the load with no more data, so load-more
                // stops; page 1 of 3 leaves it open.
                refreshLayout.finish(type, true, page >= bean.getData().getTotalPage());
                refreshLayout.setNoMoreData(page >= bean.getData().getTotalPage());
            }
        });
    }
}
