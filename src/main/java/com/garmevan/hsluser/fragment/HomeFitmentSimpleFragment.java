/*
 * Shows home positions fetched with type 0 and, for the chosen one, its name plus grids of the
 * trades and materials it needs. loadPositions fills simpleItems and selects the first; the
 * location row opens a popup over the same list, whose tapped index is passed to selectPosition.
 * Both grids start empty and are replaced on each selection; the confirm button only shows a
 * coming-soon toast.
 */
package com.garmevan.hsluser.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.IndustryAdapter;
import com.garmevan.hsluser.bean.HomeSimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.ItemNameProvider;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.SharePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 家装简装: a home position (type 0) with the trades and materials it needs, as OfficeFitmentSimpleFragment does for offices. */
public class HomeFitmentSimpleFragment extends BaseFragment {
    private View locationLayout;
    private TextView locationText;
    private IndustryAdapter industryAdapter;
    private IndustryAdapter materialAdapter;
    /**
     * Shared by the popup and selectPosition, so a popup position indexes straight into it.
     */
    private List<HomeSimpleBean.ItemSimple> simpleItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_home_simple_fitment;
    }

    @Override
    protected void initView() {
        locationLayout = findView(R.id.id_layout_location);
        locationText = findView(R.id.id_location_tv);
    }

    @Override
    protected void initAdapter() {
        // Both grids begin with empty lists until the first position is selected.
        industryAdapter = new IndustryAdapter(context, new ArrayList());
        ((GridView) findView(R.id.id_woker_gridview)).setAdapter(industryAdapter);
        materialAdapter = new IndustryAdapter(context, new ArrayList());
        ((GridView) findView(R.id.id_metrial_gridview)).setAdapter(materialAdapter);
        // Called from initAdapter after both adapters exist, since selectPosition writes to them.
        loadPositions();
    }

    @Override
    protected void initListener() {
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is handed simpleItems as they are now; before the load returns there
                // is nothing to pick.
                SharePopup.show(context, locationLayout, simpleItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Closes the popup before the page changes to the picked position.
                        SharePopup.dismiss();
                        selectPosition(position);
                    }
                });
            }
        });
        findView(R.id.id_conifrm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("敬请期待!");
            }
        });
    }

    private void loadPositions() {
        Map<String, Object> params = new HashMap<>();
        // The type is sent as the string "0".
        params.put("type", "0");
        HttpClient.request("https://api.fitment.example/intentionOrders/getPosition", true, params, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                HomeSimpleBean homeSimpleBean = JsonUtil.parse(body, HomeSimpleBean.class);
                if (homeSimpleBean == null) {
                    return;
                }
                if (homeSimpleBean.getCode() == 0) {
                    // Replaces old positions instead of adding to them; with null data the list
                    // stays empty.
                    simpleItems.clear();
                    if (homeSimpleBean.getData() != null) {
                        simpleItems.addAll(homeSimpleBean.getData());
                    }
                    // Shows the first position at once; with no positions selectPosition returns
                    // and the views keep what they showed before.
                    selectPosition(0);
                } else {
                    showToast(homeSimpleBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /** Shows the position's name, trades and materials; nothing changes while there are no positions. */
    private void selectPosition(int position) {
        // Guards get(position) against an empty list; a non-empty list still relies on position
        // being in range.
        if (simpleItems.isEmpty()) {
            return;
        }
        HomeSimpleBean.ItemSimple item = simpleItems.get(position);
        locationText.setText(item.getName());
        industryAdapter.setData(ItemNameProvider.toList(item.getIndustrys()));
        materialAdapter.setData(ItemNameProvider.toList(item.getMaterials()));
    }
}
