/*
 * Fetches one page of type-1 topics, ten rows at a time, into the item list inherited from
 * FoundPagerFragment and then asks the base class to redraw. It reads currentPage and
 * isLoadingMore as held in the base class, and the callback uses isLoadingMore to decide whether
 * the page replaces the list or extends it.
 */
package com.garmevan.hsluser.fragment;

import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.FoundBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topic list of type 1. currentPage, totalPage, isLoadingMore and items are inherited from
 * FoundPagerFragment.
 */
public class QuestionFoundPagerFragment extends FoundPagerFragment {

    @Override
    protected void loadTopics() {
        String url = "https://service.example/topics";
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("rows", 10);
        params.put("type", 1);
        HttpClient.request(url, false, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                // A network failure only shows a toast; currentPage and the list are left as they
                // were.
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.log("-=-=获取发现数据=-=", data);
                FoundBean foundBean = JsonUtil.fromJson(data, FoundBean.class);
                if (foundBean != null) {
                    int callbackcode = foundBean.getCode();
                    String callbackMsg = foundBean.getMessage();
                    if (callbackcode == 0) {
                        FoundBean.FoundMessage foundMessage = foundBean.getData();
                        // A missing data block returns before refreshAdapter, so neither the
                        // list nor totalPage changes.
                        if (foundMessage == null)
                            return;
                        totalPage = foundMessage.getTotalPage();
                        List<FoundBean.FoundMessage.FoundItem> rows = foundMessage.getRows();
                        // A response without rows leaves items untouched, but refreshAdapter still
                        // runs.
                        if (rows != null) {
                            // Items are cleared only when this is not a load-more, and only after
                            // rows arrived, so a refresh that returns no rows keeps the old list.
                            if (!isLoadingMore) {
                                items.clear();
                            }
                            items.addAll(rows);

                        }
                        refreshAdapter();
                    } else {
                        // A nonzero code shows the server's message and changes nothing else.
                        showToast(callbackMsg);
                    }
                }
            }
        });
    }
}
