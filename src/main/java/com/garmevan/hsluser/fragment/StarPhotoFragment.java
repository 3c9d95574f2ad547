/*
 * Shows the user's starred photos in a two-column grid with pull-to-refresh and load-more, sending
 * type 3 to the collections endpoint. requestData posts the current page, and the callback
 * replaces or extends photos depending on isLoadMore. After each code-0 answer, updateView
 * rebuilds imageUrls, a list of one-entry maps that matches photos index for index. A tapped grid
 * position can then be handed to the zoom screen together with the full URL list. Returning from
 * that screen reloads from page 1.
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
import com.garmevan.hsluser.adapter.StarPhotoAdapter;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.bean.StarPhotoBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarPhotoFragment extends BaseFragment {

    private RecyclerView photoRecyclerView;
    private StarPhotoAdapter photoAdapter;
    /**
     * Backing list given to the adapter in initData; refresh replaces its contents and load-more
     * appends to them.
     */
    private List<StarPhotoBean.StarPhotoMessage.StarPhoto> photos=new ArrayList<StarPhotoBean.StarPhotoMessage.StarPhoto>();
    private LinearLayout emptyLayout;
    private boolean isLoadMore;
    private LogoSmartRefreshLayout refreshLayout;
    /**
     * Starts at 1, so before any answer page>=totalPage is true. Each code-0 answer with data
     * replaces it.
     */
    private int totalPage=1;
    private int page=1;
    /**
     * One map per photo, with key "net" holding the photo's content, in the same order as photos.
     * It is rebuilt only in updateView, so after a non-zero code it still matches the last list
     * shown.
     */
    private List<Map<String,String>> imageUrls=new ArrayList<Map<String, String>>();

    private BaseRecyclerAdapter.OnItemClickListener clickListener=new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // The grid position is passed on unchanged and used as the index into imageUrls.
            openImage(position);
        }
    };
    OnRefreshListener onRefreshListener=new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    OnLoadMoreListener onLoadMoreListener=new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadMore();
        }
    };

    /**
     * The page is advanced before the request so that the request asks for the next page. For
     * example, after page 1 of 4 this requests page 2. A load-more that fails or is refused steps
     * the page back, so the next one asks for the same page again.
     */
    private void loadMore(){
        page++;
        isLoadMore=true;
        requestData();
    }

    private void refresh(){
        // Page 1 with isLoadMore false makes the callback clear photos before adding.
        page=1;
        isLoadMore=false;
        requestData();
    }
    /**
     * Ten rows per page. This screen sends type 3; the case and product screens send 1 and 2.
     */
    private void requestData(){
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("type",3);
        params.put("page",page);
        params.put("rows",10);
        String url="https://app.service.example/userCollections";
        HttpClient.post(url, true, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
                if(isLoadMore){
                    // Stepping back before finish means the no-more check uses the restored page.
                    // Example: a failed request for page 3 of 5 finishes with 2>=5, which is
                    // false.
                    page--;
                    refreshLayout.finish(1,false,page>=totalPage);
                }else {
                    // A failed refresh leaves photos and imageUrls as they were.
                    refreshLayout.finish(0,false,page>=totalPage);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=获取图片收藏-=-",result);
                LogUtil.logLarge(result,200);
                // A null parse skips straight to finishRefresh. Unlike a non-zero code, it leaves
                // page where loadMore put it.
                StarPhotoBean starPhotoBean=JsonUtil.fromJson(result,StarPhotoBean.class);
                if (starPhotoBean!=null){
                    int code=starPhotoBean.getCode();
                    String message=starPhotoBean.getMessage();
                    StarPhotoBean.StarPhotoMessage data=starPhotoBean.getData();
                    if (code==0){
                        if (data!=null){
                            // Updated from every code-0 answer that has data.
                            totalPage=data.getTotalPage();
                            List<StarPhotoBean.StarPhotoMessage.StarPhoto> starPhotos=data.getRows();
                            // A refresh clears before adding, so an absent rows list on page 1
                            // empties the grid.
                            if (!isLoadMore){
                                photos.clear();
                                if (starPhotos!=null){
                                    photos.addAll(starPhotos);
                                }

                            }else if (starPhotos!=null){
                                photos.addAll(starPhotos);
                            }
                        }
                        // Runs for each code-0 answer and rebuilds imageUrls before the adapter
                        // gets the list.
                        updateView();
                    }else {
                        // Example: a load-more from page 2 asks for page 3; if the server refuses
                        // it, page returns to 2 and the next load-more asks for 3 again.
                        if (isLoadMore){
                            page--;
                        }
                        showToast(message);
                    }

                }
                finishRefresh();
            }
        });

    }

    /**
     * Called from every onSuccess path with success true; onError finishes the layout itself with
     * false. For a refresh it also sets the no-more-data state. For example, page 1 of 3 passes
     * false, so load-more stays open.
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
        // Runs before the adapter update so that imageUrls matches photos by position, which
        // openImage relies on.
        buildImageList();
        if (photoAdapter!=null){
            photoAdapter.setData(photos);
        }
        if (photos==null||photos.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void buildImageList(){
        if (imageUrls==null){
            imageUrls=new ArrayList<Map<String, String>>();
        }
        // Cleared and refilled, so its size equals photos.size(). For example, 12 photos give 12
        // maps, and the fifth map holds the fifth photo's content under "net".
        imageUrls.clear();
        for (int i = 0; i < photos.size(); i++) {
            String url =photos.get(i).getContent();

            Map<String, String> map = new HashMap<String, String>();
            map.put("net", url);
            imageUrls.add(map);
        }
    }


    public void openImage(int position){
        Intent intent=new Intent(context, ZoomImageActivity.class);
        intent.putExtra("POSITION",position);
        // The cast lets the list go into the Intent. The object is an ArrayList of HashMaps, and
        // both classes implement Serializable.
        intent.putExtra("NETLIST",(Serializable)imageUrls);
        // Request code 100 is the value onActivityResult checks before reloading.
        startActivityForResult(intent, 100);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from the zoom screen with code 100 reloads from
        // page 1.
        if (requestCode==100){
            refresh();
        }
    }

    @Override
    protected void initViews() {
        photoRecyclerView=(RecyclerView) findView(R.id.id_photo_recyclerview);
        refreshLayout=(LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        emptyLayout=(LinearLayout) findView(R.id.id_layout_no_oreder);
        ImageView imageView=(ImageView) findView(R.id.id_no_data_iv);
        TextView textView=(TextView) findView(R.id.id_no_data_tv);
        TextView tipsTextView=(TextView) findView(R.id.id_waring_tv);
        // Two columns. The adapter is only attached later, in initData.
        GridLayoutManager layoutManager=new GridLayoutManager(context,2);
        photoRecyclerView.setLayoutManager(layoutManager);
        imageView.setImageResource(R.drawable.ic_no_star);
        ViewUtil.styleTextViews(textView);
        textView.setText("暂无收藏");
        tipsTextView.setText("快去逛逛吧~");
    }

    @Override
    protected void initData() {
        // Uses photoRecyclerView from initViews, so initViews must run first. The first request
        // asks for page 1.
        photoAdapter=new StarPhotoAdapter(context,photos);
        photoAdapter.setOnRItemClickListener(clickListener);
        photoRecyclerView.setAdapter(photoAdapter);
        requestData();
    }

    @Override
    protected void initListeners() {
        // Both gestures go through refresh or loadMore, which set page and isLoadMore before the
        // request.
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setOnLoadMoreListener(onLoadMoreListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star_photo;
    }
}
