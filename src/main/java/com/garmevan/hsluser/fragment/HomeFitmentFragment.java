/*
 * Lists the home full-package fitment configurations, fetched once when the view is built; tapping
 * any entry only shows a coming-soon toast.
 */
package com.garmevan.hsluser.fragment;

import android.widget.ListView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FitmentAdapter;
import com.garmevan.hsluser.bean.FitmentTypeBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 家装全包: the home full-package configurations (type 1), as OfficeFitmentFragment shows the office ones. */
public class HomeFitmentFragment extends BaseFragment {
    private ListView listView;
    private List<FitmentTypeBean.ItemFitmentType> fitmentList = new ArrayList<>();
    private FitmentAdapter fitmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_home_fitment;
    }

    @Override
    protected void initView() {
        // Overriding initView replaces the findViews chain; listView must be set here because
        // initAdapter, reached next from initData, uses it.
        listView = findView(R.id.id_office_listview);
    }

    @Override
    protected void initAdapter() {
        fitmentAdapter = new FitmentAdapter(context, fitmentList);
        fitmentAdapter.setOnFitmentClickListener(new FitmentAdapter.OnFitmentClickListener() {
            @Override
            public void onItemClick(int position) {
                showToast("敬请期待!");
            }
        });
        listView.setAdapter(fitmentAdapter);
        // The request starts only after the adapter is attached to the list, so the reply can
        // update it.
        loadFitmentTypes();
    }

    private void loadFitmentTypes() {
        String url = "https://api.fitment.example/intentionOrders/getConfiguration/1";
        HttpClient.request(url, true, new HashMap<String, Object>(), new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                FitmentTypeBean fitmentTypeBean = JsonUtil.parse(body, FitmentTypeBean.class);
                // An unreadable reply is dropped without any message.
                if (fitmentTypeBean == null) {
                    return;
                }
                if (fitmentTypeBean.getCode() == 0) {
                    // The list is emptied before adding, so a second load replaces entries instead
                    // of repeating them; null data leaves it empty.
                    fitmentList.clear();
                    if (fitmentTypeBean.getData() != null) {
                        fitmentList.addAll(fitmentTypeBean.getData());
                    }
                    fitmentAdapter.setData(fitmentList);
                } else {
                    showToast(fitmentTypeBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Overriding onFailure(Exception) replaces HttpCallback's own toast of the error
                // text with a fixed message.
                showToast("网络异常，请稍后重试!");
            }
        });
    }
}
