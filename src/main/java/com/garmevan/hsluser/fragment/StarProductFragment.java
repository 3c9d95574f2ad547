/*
 * Shows the user's starred products in a two-column grid with pull-to-refresh and load-more,
 * sending type 2 to the collections endpoint. refresh and loadMore set page and isLoadMore, and
 * requestData posts them. The callback reads those same fields to clear or extend products, to
 * step the page back after a refused load-more, and to pick how the gesture is finished. Tapping
 * an item opens the product detail with its id, and any return from there reloads page 1.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.StarProductAdapter;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.bean.StarProductBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarProductFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private StarProductAdapter productAdapter;
    /**
     * 1-based page number sent to the server; refresh resets it to 1 and loadMore advances it.
     */
    private int page=1;
    private boolean isLoadMore=false;
    /**
     * Backing list given to the adapter; item clicks read it by adapter position.
     */
    private List<StarProductBean.StarProductMessage.StarProduct> products=new ArrayList<StarProductBean.StarProductMessage.StarProduct>();
    /**
     * Unlike the other two screens this starts at 0, so any page>=totalPage check before the first
     * code-0 answer with data is true, as in 1>=0.
     */
    private int totalPage;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener=new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // The click position is used directly as an index into products, the list the adapter
            // was given.
            StarProductBean.StarProductMessage.StarProduct product=products.get(position);
            int productId=product.getId();
            Intent intent=new Intent(context, ProductDetailActivity.class);
            intent.putExtra("productId",productId);
            // Request code 100 is the value onActivityResult checks before reloading.
            startActivityForResult(intent, 100);
        }
    };


    private OnRefreshListener refreshListener=new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    private OnLoadMoreListener loadMoreListener=new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadMore();
        }
    };

    /**
     * The page moves ahead before the request. For example, after page 1 this requests page 2; a
     * failed or refused request moves it back, so the next load-more asks for the same page.
     */
    private void loadMore(){
        page++;
        isLoadMore=true;
        requestData();
    }
    private void refresh(){
        // Both fields are set before requestData, because the callback reads them only when the
        // answer arrives.
        isLoadMore=false;
        page=1;
        requestData();
    }
    private void requestData(){
        Map<String,Object> params=new HashMap<String,Object>();
        // Ten rows per page. This screen sends type 2; the case and photo screens send 1 and 3.
        params.put("type",2);
        params.put("page",page);
        params.put("rows",10);
        String url="https://app.service.example/userCollections";
        HttpClient.post(url, true, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
               if(isLoadMore){
                   // Stepping back before finish means the no-more check uses the restored page.
                   // Example: a failed request for page 2 of 4 finishes with 1>=4, which is false.
                   page--;
                   refreshLayout.finish(1,false,page>=totalPage);
               }else {
                   // A failed refresh keeps the current products and leaves page at 1.
                   refreshLayout.finish(0,false,page>=totalPage);
               }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=获取商品收藏-=-=",result);
                // A null parse skips straight to finishRefresh and leaves page where loadMore put
                // it.
                StarProductBean starProductBean=JsonUtil.fromJson(result,StarProductBean.class);
                if (starProductBean!=null){
                    int code=starProductBean.getCode();
                    String message=starProductBean.getMessage();
                    if (code==0){
                        StarProductBean.StarProductMessage starProductMessage=starProductBean.getData();
                        if (starProductMessage!=null){
                            // Taken from every code-0 answer that has data, for the
                            // page>=totalPage checks.
                            totalPage=starProductMessage.getTotalPage();
                         List<StarProductBean.StarProductMessage.StarProduct> starProducts=starProductMessage.getRows();
                            // Only a refresh clears. The null check below then adds rows in both
                            // modes, so a load-more with 10 new rows takes the list from 10 to 20.
                            if (!isLoadMore){
                                products.clear();
                            }
                            // No rows list (nothing starred) adds nothing.
                            if (starProducts!=null){
                                products.addAll(starProducts);
                            }

                        }
                        // Runs for each code-0 answer, even one without data, so the empty layout
                        // follows the list.
                        updateView();
                    }else {
                        showToast(message);
                        // Example: a load-more from page 1 asks for page 2; if the server refuses
                        // it, page returns to 1 and the next load-more asks for 2 again.
                        if (isLoadMore){
                            page--;
                        }
                    }

                }
                // Each onSuccess path ends here with success true; onError finishes the layout
                // itself with false.
                finishRefresh();
            }
        });
    }
    /**
     * Shared by refresh and load-more. A refresh also passes page>=totalPage to setNoMoreData. For
     * example, page 1 with totalPage 0 or 1 passes true.
     */
    private void finishRefresh(){
        // A load-more passes the no-more flag only through finish. For example, page 4 of 4 gives
        // 4>=4, which is true.
        if (isLoadMore){
            refreshLayout.finish(1,true,page>=totalPage);
        }else {
            if (page>=totalPage){
                refreshLayout.setNoMoreData(true);
            }else {
                refreshLayout.setNoMoreData(false);
            }
            refreshLayout.finish(0,true,page>=totalPage);
        }
    }

    private void updateView(){
        if (productAdapter!=null){
            // The adapter gets the same products list it was built on.
            productAdapter.setData(products);
        }
        // An empty list shows the layout set up in initViews and logs "2" under "--ce--";
        // otherwise the layout is hidden and "1" is logged.
        if (products==null||products.size()==0){
            LogUtil.log("--ce--","2");
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            LogUtil.log("--ce--","1");
            emptyLayout.setVisibility(View.GONE);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from the product detail with code 100 reloads
        // from page 1.
        if (requestCode==100){
            refresh();
        }
    }

    @Override
    protected void initViews() {
        refreshLayout=(LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        recyclerView=(RecyclerView) findView(R.id.id_product_recyclerview);
        emptyLayout=(LinearLayout) findView(R.id.id_layout_no_oreder);
        noDataImage=(ImageView) findView(R.id.id_no_data_iv);
        noDataText=(TextView) findView(R.id.id_no_data_tv);
        TextView tipsTextView=(TextView) findView(R.id.id_waring_tv);
        // Two columns. The adapter is only attached later, in initData.
        GridLayoutManager layoutManager=new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(layoutManager);
        noDataImage.setImageResource(R.drawable.ic_no_star);
        ViewUtil.styleTextViews(noDataText);
        noDataText.setText("暂无收藏");
        tipsTextView.setText("快去逛逛吧~");
    }

    @Override
    protected void initData() {
        // Uses recyclerView from initViews, so initViews must run first. The first request asks
        // for page 1.
        productAdapter=new StarProductAdapter(context,products);
        productAdapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(productAdapter);
        requestData();

    }

    @Override
    protected void initListeners() {
        // Both gestures go through refresh or loadMore, which set page and isLoadMore before the
        // request.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star_product;
    }
}
