/*
 * Lets the user pick an office location and shows the worker trades and materials that belong to
 * it in two grids. Positions are requested with type 1 while the adapters are set up, and on
 * success the first position is selected automatically. Selecting a position, either then or from
 * the popup opened by the location row, turns that position's industry and material strings into
 * name lists and pushes them into both grid adapters. The confirm button only shows a placeholder
 * toast.
 */
package com.garmevan.hsluser.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.IndustryAdapter;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.HomeSimpleBean;
import com.garmevan.hsluser.listener.SelectListener;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.ItemNameProvider;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SharePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公装简装
 */
public class OfficeFitmentSimpleFragment extends BaseFragment {

    private LinearLayout locationLayout;
    private TextView locationText;
    private GridView workerGridView;
    private IndustryAdapter industryAdapter;
    private GridView materialGridView;
    private IndustryAdapter materialAdapter;
    private Button confirmButton;
    /**
     * Holds the positions from the last successful response; the popup and selectPosition both
     * index into it.
     */
    private List<HomeSimpleBean.ItemSimple> simpleItems = new ArrayList();
    /**
     * Replaced rather than refilled by selectPosition, so the adapters only see new names through
     * setData.
     */
    private List<String> industryNames = new ArrayList();
    private List<String> materialNames = new ArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_office_simple_fitment;
    }

    @Override
    protected void initView() {
        locationLayout = (LinearLayout) findView(R.id.id_layout_location);
        locationText = (TextView) findView(R.id.id_location_tv);
        workerGridView = (GridView) findView(R.id.id_woker_gridview);
        materialGridView = (GridView) findView(R.id.id_metrial_gridview);
        confirmButton = (Button) findView(R.id.id_conifrm_btn);
    }

    @Override
    protected void initAdapter() {
        // Started before the adapters exist, which is why selectPosition checks each adapter for
        // null.
        loadPositions();
        industryAdapter = new IndustryAdapter(context, industryNames);
        industryAdapter.setSelectListener(new SelectListener() {
            @Override
            public void onSelect(boolean selected, String position) {

            }
        });
        workerGridView.setAdapter(industryAdapter);

        materialAdapter = new IndustryAdapter(context, materialNames);
        materialAdapter.setSelectListener(new SelectListener() {
            @Override
            public void onSelect(boolean selected, String position) {

            }
        });
        materialGridView.setAdapter(materialAdapter);
    }

    @Override
    protected void initListener() {
        locationLayout.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Clicks from any view other than the two registered ones fall through without action.
            if(id != R.id.id_conifrm_btn) {
                if(id == R.id.id_layout_location) {
                    showLocationPicker();
                }
            } else {
                showToast("敬请期待!");
            }
        }
    };

    /**
     * 选择位置
     */
    private void showLocationPicker() {
        SharePopup.show(context, locationLayout, simpleItems, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharePopup.dismiss();
                // The popup is built from simpleItems, so the clicked position is read from that
                // same list.
                String positionName = simpleItems.get(position).getName();
                locationText.setText(positionName);
                selectPosition(position);
            }
        });
    }

    /**
     * 获取位置数据
     */
    private void loadPositions() {
        final String url = "https://api.fitment.example/intentionOrders/getPosition";
        Map params = new HashMap();
        params.put("type", "1");
        HttpClient.request(url, true, params, new HttpCallback(){
            @Override
            public void onSuccess(String body) {
                LogUtil.log("-=-获取公装简装数据=-=-", body);
                HomeSimpleBean homeSimpleBean = JsonUtil.parse(body, HomeSimpleBean.class);
                if (homeSimpleBean != null) {
                    int code = homeSimpleBean.getCode();
                    String message = homeSimpleBean.getMessage();
                    if (code == 0) {
                        List<HomeSimpleBean.ItemSimple> data = homeSimpleBean.getData();
                        // The list is cleared on every zero code. If data is null, it stays empty,
                        // and selectPosition(0) below keeps the current names and location text
                        // and only re-sends them to the adapters.
                        simpleItems.clear();
                        if (data != null) {
                            simpleItems.addAll(data);
                        }
                        // Example: with three positions returned, the name at index 0 goes into
                        // locationText, and its industry and material strings fill the two grids.
                        selectPosition(0);
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void selectPosition(int position){
        // On an empty list no item is read, so index 0 cannot go out of range here.
        if (simpleItems != null && simpleItems.size() > 0) {
            HomeSimpleBean.ItemSimple itemSimple = simpleItems.get(position);
            String positionName = itemSimple.getName();
            String industry = itemSimple.getIndustrys();
            String material = itemSimple.getMaterials();
            // Each call builds new lists from the selected item's strings through
            // ItemNameProvider, and the previous lists are dropped.
            industryNames = ItemNameProvider.toList(industry);
            materialNames = ItemNameProvider.toList(material);
            locationText.setText(positionName);
        }

        if (industryAdapter != null) {
            industryAdapter.setData(industryNames);
        }
        if (materialAdapter != null) {
            materialAdapter.setData(materialNames);
        }
    }
}
