/*
 * Lists the fitment configuration types fetched from the server in a ListView, and tapping any
 * entry only shows a placeholder toast. The request is started in initAdapter just before the
 * adapter is created around fitmentList. A successful response refills that list and hands it to
 * the adapter through setData.
 */
package com.garmevan.hsluser.fragment;

import android.widget.ListView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FitmentAdapter;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.FitmentTypeBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  办公室全套装修
 */
public class OfficeFitmentFragment extends BaseFragment {

    private ListView listView;
    private List fitmentList = new ArrayList();
    private FitmentAdapter fitmentAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_office_fitment;
    }

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.id_office_listview);
    }

    @Override
    protected void initAdapter() {
        // The adapter below is built from the same fitmentList; if the response arrives before the
        // adapter exists, refreshAdapter skips the setData call.
        loadFitmentTypes();
        fitmentAdapter = new FitmentAdapter(context, fitmentList);
        fitmentAdapter.setOnFitmentClickListener(new FitmentAdapter.OnFitmentClickListener() {
            @Override
            public void onItemClick(int position) {
                showToast("敬请期待!");
            }
        });
        listView.setAdapter(fitmentAdapter);
    }

    @Override
    protected void initListener() {

    }

    /**
     * 工装全包分类
     */
    private void loadFitmentTypes() {
        final String url = "https://api.fitment.example/intentionOrders/getConfiguration/2";
        Map params = new HashMap();
        HttpClient.request(url, true, params, new HttpCallback(){
            @Override
            public void onSuccess(String body) {
                LogUtil.log("-=--=获取工装全包数据-=-=-", body);
                FitmentTypeBean fitmentTypeBean = JsonUtil.parse(body, FitmentTypeBean.class);
                if (fitmentTypeBean != null) {
                    int code = fitmentTypeBean.getCode();
                    String message = fitmentTypeBean.getMessage();
                    if (code == 0) {
                        List<FitmentTypeBean.ItemFitmentType> data = fitmentTypeBean.getData();
                        // On a zero code the list is cleared even when data is null, so a response
                        // without data empties the view.
                        fitmentList.clear();
                        if (data != null) {
                            fitmentList.addAll(data);
                        }
                        refreshAdapter();
                    } else {
                        // Non-zero codes toast the server message and keep the current entries.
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

    private void refreshAdapter(){
        if (fitmentAdapter != null) {
            fitmentAdapter.setData(fitmentList);
        }
    }
}
