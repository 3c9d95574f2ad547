/*
 * Loads the material list for one intention order and shows it in a RecyclerView, or shows an
 * empty-state panel when there is nothing to show. The order and link ids come from the fragment
 * arguments once in initData, and every request reuses them. The initial load and each
 * pull-to-refresh run the same request, which rebuilds the whole list. Load-more is turned off.
 */
package com.garmevan.hsluser.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.MaterialAdapter;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.AllMaterialBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialFragment extends BaseFragment {

    private LinearLayout dataLayout;
    private TextView nameText;
    private TextView numText;
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImageView;
    private TextView emptyTitleText;
    private TextView warningText;
    private MaterialAdapter materialAdapter;
    /**
     * Sent as a request parameter; it is read from the arguments and stays 0 if the key is
     * missing.
     */
    private int linkId;
    /**
     * Forms the last path segment of the request URL; it stays 0 if the argument is missing.
     */
    private int intentionOrderId;

    /**
     * Rebuilt in full on each successful load and handed to the adapter at construction.
     */
    private List<AllMaterialBean.MaterialMessage.MaterialListVoListBean> materials = new ArrayList<>();

    @Override
    protected void initViews() {
        dataLayout = findView(R.id.id_layout_data);
        nameText = findView(R.id.id_name);
        numText = findView(R.id.id_num);
        refreshLayout = findView(R.id.id_smart_refresh);
        recyclerView = findView(R.id.id_material_recyclerview);

        emptyLayout = findView(R.id.id_layout_no_oreder);
        emptyImageView = findView(R.id.id_no_data_iv);
        emptyTitleText = findView(R.id.id_no_data_tv);
        warningText = findView(R.id.id_waring_tv);

        // The response has no paging, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        ViewUtil.setBold(nameText,numText);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // getArguments must be non-null here, since the ids are read without a check.
        linkId = bundle.getInt("linkId");
        intentionOrderId = bundle.getInt("intentionOrderId");

        materialAdapter = new MaterialAdapter(context,materials);
        recyclerView.setAdapter(materialAdapter);

        loadMaterials();
    }

    private void loadMaterials() {
        String url = "https://api.service.example/materialList/"+intentionOrderId;
        Map<String,Object> params = new HashMap<>();
        params.put("linkId",linkId);
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                // On failure only the refresh indicator is stopped, and the previous list stays on
                // screen.
                refreshLayout.finish(0,false,true);
                onError("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=获取材料=-=-",result);
                refreshLayout.finish(0,true,true);

                AllMaterialBean materialBean = JsonUtil.fromJson(result, AllMaterialBean.class);
                int code = materialBean.getCode();
                String message = materialBean.getMessage();
                if(code==0){
                    List<AllMaterialBean.MaterialMessage> messages = materialBean.getData();
                    // The list is cleared before the data is checked, so an empty or missing data
                    // array leaves it empty and shows the empty state.
                    materials.clear();
                    if(messages!=null&&messages.size()>0){
                        // Only the first element of the data array is used; any further elements
                        // are ignored.
                        AllMaterialBean.MaterialMessage materialMessage = messages.get(0);
                        if(materialMessage!=null){
                            List<AllMaterialBean.MaterialMessage.MaterialListVoListBean> listBeans = materialMessage.getMaterialListVoList();
                            if(listBeans!=null){
                                materials.addAll(listBeans);
                            }
                        }
                    }
                    // Called after every successful code-0 response, even when nothing was added,
                    // so the empty panel and the list stay in step with the data.
                    updateViews();
                }else{
                    onError(message);
                }
            }
        });
    }

    private void updateViews() {
        // Exactly one of the data layout and the empty layout is visible. The empty branch also
        // sets the image and the two texts each time it runs.
        if(materials==null||materials.size()==0){
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImageView.setImageResource(R.drawable.ic_no_material);
            emptyTitleText.setText("暂无材料");
            warningText.setText("请耐心等待~");
        }else{
            dataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        if (materialAdapter!=null){
            // The adapter is notified after the visibility switch so the list redraws from the
            // rebuilt materials.
            materialAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh repeats the full load with the same ids.
            loadMaterials();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_material_fragment;
    }
}
