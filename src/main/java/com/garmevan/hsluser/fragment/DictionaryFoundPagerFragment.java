/*
 * Loads one page of topics of type 2, ten rows per page, for the pager that FoundPagerFragment
 * provides. It reads and updates that class's currentPage, totalPage, isLoadingMore and items,
 * then calls refreshAdapter.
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

public class DictionaryFoundPagerFragment extends FoundPagerFragment {
    @Override
    protected void loadTopics() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("rows", 10);
        params.put("type", 2);
        HttpClient.get("https://api.service.example/topics", false, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.print("-=-=获取发现数据=-=", s);
                FoundBean foundBean = JsonUtil.parse(s, FoundBean.class);
                // A null parse or a missing data block returns before refreshAdapter, leaving the
                // list as it was. A nonzero code shows the server message.
                if (foundBean == null) {
                    return;
                }
                int code = foundBean.getCode();
                String message = foundBean.getMessage();
                if (code == 0) {
                    FoundBean.FoundMessage foundItem = foundBean.getData();
                    if (foundItem == null) {
                        return;
                    }
                    totalPage = foundItem.getTotalPage();

                    List<FoundBean.FoundMessage.FoundItem> foundItems = foundItem.getRows();

                    // A reply without rows keeps the current items, even on a refresh. With rows,
                    // a refresh replaces the items and a load-more appends to them.
                    if (foundItems != null) {
                        if (!isLoadingMore)
                            items.clear();

                        items.addAll(foundItems);
                    }
                    refreshAdapter();
                } else {
                    showToast(message);
                }
            }
        });
    }
}
