/*
 * Shows the user's starred cases in a two-column grid and pages through them with pull-to-refresh
 * and load-more. Both gestures, the first load and any return from the detail screen all go
 * through requestData, which posts type 1, the current page and 10 rows to the collections
 * endpoint. The callback works on shared state: page, totalPage, isLoadMore and the cases list the
 * adapter was built on. refresh and loadMore set page and isLoadMore before each request, and the
 * callback reads them when the answer arrives. A code-0 answer replaces or extends cases, then
 * updateView redraws and finishRefresh closes the gesture.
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
import com.garmevan.hsluser.adapter.StarCaseAdapter;
import com.garmevan.hsluser.activity.CaseDetailActivity;
import com.garmevan.hsluser.bean.StarCaseBean;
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

public class StarCaseFragment extends BaseFragment {
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private StarCaseAdapter caseAdapter;
    /**
     * Backing list given to the adapter in initData. A refresh clears and refills it, a load-more
     * appends to it, and item clicks read it by adapter position.
     */
    private List<StarCaseBean.StarCaseMessage.StarCase> cases=new ArrayList<StarCaseBean.StarCaseMessage.StarCase>();
    /**
     * Starts at 1, so before any answer page>=totalPage is 1>=1 and true. Each code-0 answer with
     * data overwrites it.
     */
    private int totalPage=1;
    private int page=1;
    /**
     * Set by refresh or loadMore before the request and read later by the callback. It picks
     * between replacing and appending the list, and between the two finish calls.
     */
    private boolean isLoadMore;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener=new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // The click position is used directly as an index into cases, the list the adapter was
            // given.
            StarCaseBean.StarCaseMessage.StarCase starCase=cases.get(position);
            int caseId=starCase.getId();
            int userId=starCase.getUserId();
            openDetail(caseId,userId);
        }
    };
    OnRefreshListener refreshListener=new OnRefreshListener() {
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
     * The page is advanced before the request so that the request asks for the next page. For
     * example, after page 2 this requests page 3. A load-more that fails or is refused steps the
     * page back, so the next one asks for the same page again.
     */
    private void loadMore(){
        page++;
        isLoadMore=true;
        requestData();
    }

    private void refresh(){
        // With page 1 and isLoadMore false, the callback clears cases before adding, so the list
        // then holds only the first page.
        page=1;
        isLoadMore=false;
        requestData();
    }
    /**
     * Ten rows per page. This screen sends type 1; the photo and product screens send 3 and 2 to
     * the same URL.
     */
    private void requestData(){
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("type",1);
        params.put("page",page);
        params.put("rows",10);
        String url="https://app.service.example/userCollections";
        HttpClient.post(url, true, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
                if(isLoadMore){
                    // The failed page is asked for again by the next load-more.
                    page--;
                    refreshLayout.finish(1,false,page>=totalPage);
                }else {
                    // A failed refresh leaves page at 1 and cases untouched, so the grid keeps
                    // what it showed before.
                    refreshLayout.finish(0,false,page>=totalPage);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=获取案例收藏-=-",result);
                LogUtil.logLarge(result,200);
                // A null parse skips the list update and the toast, but still reaches the page
                // step-back and finishRefresh below.
                StarCaseBean starCaseBean=JsonUtil.fromJson(result,StarCaseBean.class);
                if (starCaseBean!=null){
                    int code=starCaseBean.getCode();
                    String message=starCaseBean.getMessage();
                    StarCaseBean.StarCaseMessage data=starCaseBean.getData();
                    if (code==0){
                        if (data!=null){
                            // Taken from every code-0 answer that has data, so later
                            // page>=totalPage checks use the server's latest count.
                            totalPage=data.getTotalPage();
                            List<StarCaseBean.StarCaseMessage.StarCase> starCases=data.getRows();
                            // A refresh clears first, so an empty or absent rows list on page 1
                            // leaves cases empty and updateView shows the empty layout.
                            if (!isLoadMore){
                                cases.clear();
                                if (starCases!=null){
                                    cases.addAll(starCases);
                                }

                            }else if (starCases!=null){
                                // Example: two pages of 10 rows give 20 items, and the second
                                // page's items sit at positions 10 to 19.
                                cases.addAll(starCases);
                            }
                        }
                        // Runs for every code-0 answer, even one without data, so the empty layout
                        // follows the current list.
                        updateView();
                    }else {
                        // A non-zero code shows the server's message and keeps the list as it was.
                        showToast(message);
                    }

                }
                // So is a page that did not load.
                if (isLoadMore&&(starCaseBean==null||starCaseBean.getCode()!=0)){
                    page--;
                }
                // Each onSuccess path ends here with success true; onError finishes the layout
                // itself with false.
                finishRefresh();
            }
        });

    }

    /**
     * Reached only after a success response, since errors are handled in onError. A refresh also
     * passes page>=totalPage to setNoMoreData. For example, page 1 with totalPage 1 passes true.
     */
    private void finishRefresh(){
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
        if (caseAdapter!=null){
            caseAdapter.setData(cases);
        }
        // An empty list shows the layout with the icon and texts set in initViews; otherwise that
        // layout is hidden.
        if (cases==null||cases.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    private void openDetail(int caseId,int userId){
        Intent intent=new Intent(context, CaseDetailActivity.class);
        intent.putExtra("caseId",caseId);
        intent.putExtra("userId",userId);
        // Request code 100 is the value onActivityResult checks before reloading.
        startActivityForResult(intent, 100);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from the detail screen with code 100 reloads
        // from page 1.
        if (requestCode==100){
            refresh();
        }
    }

    @Override
    protected void initViews() {
        refreshLayout=(LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        recyclerView=(RecyclerView) findView(R.id.id_house_recyclerview);
        emptyLayout=(LinearLayout) findView(R.id.id_layout_no_oreder);
        ImageView imageView=(ImageView) findView(R.id.id_no_data_iv);
        TextView textView=(TextView) findView(R.id.id_no_data_tv);
        TextView tipsTextView=(TextView) findView(R.id.id_waring_tv);
        // Two columns. The adapter is only attached later, in initData.
        GridLayoutManager layoutManager=new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(layoutManager);
        imageView.setImageResource(R.drawable.ic_no_star);
        ViewUtil.styleTextViews(textView);
        textView.setText("暂无收藏");
        tipsTextView.setText("快去逛逛吧~");
    }

    @Override
    protected void initData() {
        // Uses recyclerView from initViews, so initViews must run first. The first requestData
        // asks for page 1, because page starts at 1.
        caseAdapter=new StarCaseAdapter(context,cases);
        caseAdapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(caseAdapter);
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
        return R.layout.fragment_star_house;
    }
}
