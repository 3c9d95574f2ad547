/*
 * Runs a search screen: typing a query and pressing the keyboard's search key, or tapping a
 * keyword tag, opens MarketSearchActivity with that text and closes this screen. On startup two
 * independent requests fetch the user's past keywords and the recommended hot keywords. Each
 * response is parsed into a bean, copied into a field list, and then turned into a FlowLayout of
 * tappable tags. Deleting history calls the server and, on success, reloads the history from the
 * server instead of editing the local list.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.HotSearchBean;
import com.garmevan.hsluser.bean.SearchHistoryBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText searchEdit;
    private LinearLayout clearLayout;
    private TextView cancelText;
    private RelativeLayout historyContent;
    private RelativeLayout hotContent;
    private LinearLayout historyLayout;
    private LinearLayout removeHistoryLayout;
    private String fromPage;

    /**
     * Keywords from the most recent successful history response. The list is cleared and refilled
     * on each load, and fillHistory reads it to build the tags.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Hot-search items from the most recent successful recommend response. fillHotSearch reads it
     * and shows each item's name as a tag.
     */
    private List<HotSearchBean.ItemHotSearch> hotList = new ArrayList<>();

    /**
     * 跳转页面到市场搜索
     */
    private void startSearch(String searchText) {
        // The query travels in the "searchText" extra. Calling finish() right after means pressing
        // back on the results screen does not return here.
        Intent intent = new Intent(this, MarketSearchActivity.class);
        intent.putExtra("searchText", searchText);
        startActivity(intent);
        finish();
    }

    /**
     * 删除历史搜索
     */
    private void deleteHistory() {
        // Posts an empty parameter map. When the code is 0, the history is fetched again, so the
        // list shows what the server still holds; a list that comes back empty hides the history
        // block. Any other code shows the server's message, and a null parse result is ignored
        // without feedback.
        HttpClient.requestWithListener("https://api.mall.example/goods/deleteKeyword", true, new HashMap(), new HttpClient.ResultListener() {
            @Override
            public void onSuccess(String json) {
                LogUtil.debug("-=-删除历史搜索-=-=",json);
                SimpleBean simpleBean = JsonUtil.fromJson(json, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        loadSearchHistory();
                    } else {
                        showMessage(message);
                    }
                }
            }
            @Override
            public void onFailure(String message) {
                showMessage("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 获取热门搜索
     */
    private void loadHotSearch() {
        HttpClient.request("https://api.mall.example/goodsCategories/recommend", true, new HashMap(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.debug("-=-获取热门搜索=-=-",result);
                HotSearchBean hotSearchBean = JsonUtil.fromJson(result, HotSearchBean.class);
                if (hotSearchBean != null) {
                    int code = hotSearchBean.getCode();
                    String message = hotSearchBean.getMessage();
                    if (code == 0) {
                        List<HotSearchBean.ItemHotSearch> hotSearchs = hotSearchBean.getData();
                        // The list is cleared before the null check, so a response with no data
                        // field leaves an empty list rather than stale entries.
                        hotList.clear();
                        if (hotSearchs != null) {
                            hotList.addAll(hotSearchs);
                        }
                        fillHotSearch();
                    } else {
                        showToast(message);
                    }
                }

            }
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 获取历史搜索
     */
    private void loadSearchHistory() {
        HttpClient.request("https://api.mall.example/goods/findKeywords", true, new HashMap(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.debug("-=-获取搜索历史=-=-",result);
                SearchHistoryBean searchHistoryBean = JsonUtil.fromJson(result, SearchHistoryBean.class);
                if (searchHistoryBean != null) {
                    int code = searchHistoryBean.getCode();
                    String message = searchHistoryBean.getMessage();
                    if (code == 0) {
                        List<String> histories = searchHistoryBean.getData();
                        historyList.clear();
                        if (histories != null) {
                            historyList.addAll(histories);
                        }
                        // The history block is shown only when there is at least one keyword. Zero
                        // keywords hide it, and fillHistory is skipped.
                        if (historyList != null && historyList.size() != 0) {
                            historyLayout.setVisibility(View.VISIBLE);
                            fillHistory(); //加标签到历史搜索布局
                        } else {
                            historyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 填充热门搜索
     */
    private void fillHotSearch() {
        // Each call creates a new FlowLayout and appends it to the container. The padding is given
        // in raw pixels (10px on each side), while the tag spacing is converted from dp (6dp
        // horizontal, 10dp vertical).
        FlowLayout flowLayout = new FlowLayout(context);
        hotContent.addView(flowLayout);
        hotContent.setPadding(10, 10, 10, 10);
        flowLayout.setHorizontalSpacing(ViewUtil.dpToPx(6));
        flowLayout.setVerticalSpacing(ViewUtil.dpToPx(10));
        for (int i = 0; i <  hotList.size(); i++) {
            //填充标签数据
            TextView flowTv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flow_layout, null, false);
            flowTv.setText(hotList.get(i).getName());
            // Copying the text into a final local lets each anonymous listener capture its own
            // tag's keyword rather than the loop index.
            final String text = flowTv.getText().toString();
            flowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearch(text);
                }
            });
            flowLayout.addView(flowTv);
        }
    }

    /**
     * 填充搜索历史
     */
    private void fillHistory() {
        // Same construction as fillHotSearch, except that the tags come from plain keyword strings
        // instead of item names.
        FlowLayout flowLayout = new FlowLayout(context);
        historyContent.addView(flowLayout);
        historyContent.setPadding(10, 10, 10, 10);
        flowLayout.setHorizontalSpacing(ViewUtil.dpToPx(6));
        flowLayout.setVerticalSpacing(ViewUtil.dpToPx(10));
        for (int i = 0; i < historyList.size(); i++) {
            //填充标签数据
            TextView flowTv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flow_layout, null, false);
            flowTv.setText(historyList.get(i));
            final String text = flowTv.getText().toString();
            flowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearch(text);
                }
            });
            flowLayout.addView(flowTv);
        }
    }

    /**
     * 回退事件监听
     */
    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result.
        finish();
    }

    /**
     * 控件点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_clear: //清空
                    // Empties only the input field; the history and hot tags are unaffected.
                    searchEdit.setText("");
                    break;
                case R.id.id_cancle_tv: //取消
                    finish();
                    break;
                case R.id.id_layout_remove_history:
                    deleteHistory();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 键盘监听器
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action is consumed, by returning true. Any other action returns
            // false, so the default editor handling still runs.
            if(actionId == EditorInfo.IME_ACTION_SEARCH) { //软键盘点击了搜索键
                // The trimmed text is read before the field is cleared. Whitespace-only input
                // becomes an empty string and is still passed to startSearch.
                String searchText = searchEdit.getText().toString().trim();  //获取当前输入框内容
                ViewUtil.hideKeyboard(searchEdit);
                searchEdit.setText("");
                startSearch(searchText);
                return true;
            }
            return false;
        }
    };

    /**
     * 设置布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        searchEdit = (EditText) findView(R.id.id_search_et);
        clearLayout = (LinearLayout) findView(R.id.id_layout_clear);
        cancelText = (TextView) findView(R.id.id_cancle_tv);
        historyContent = (RelativeLayout) findView(R.id.id_content);
        hotContent = (RelativeLayout) findView(R.id.id_content_hot);
        historyLayout = (LinearLayout) findView(R.id.id_layout_search_history);
        removeHistoryLayout = (LinearLayout) findView(R.id.id_layout_remove_history);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Reads the "from" extra into fromPage; the value is null when the caller supplied none.
        fromPage = getIntent().getStringExtra("from");
        // Both loads start independently, and each callback fills only its own section, so either
        // one may finish first.
        loadSearchHistory();
        loadHotSearch();
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initListener() {
        clearLayout.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
        searchEdit.setOnEditorActionListener(editorListener); //软件盘监听
        removeHistoryLayout.setOnClickListener(clickListener);
    }
}
