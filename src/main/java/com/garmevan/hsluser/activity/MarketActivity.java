/*
 * Shows the shop's top-level categories in a left list beside a main list that has one row per
 * category, and overlays a search panel listing the user's past keywords and suggested keywords.
 * Startup fetches the category list, then fetches each category's goods one request after another.
 * Only after the last reply is the products list handed to the product adapter and the category
 * from the intent's "position" extra clicked. Taps on the left list jump the main list, while
 * scrolling the main list moves the left highlight and the sticky title, and the autoSelectNext
 * flag keeps the two from fighting. Every search path (keyboard key, suggested tag, history tag)
 * closes the panel and opens MarketSearchActivity with the keyword.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CategoryAdapter;
import com.garmevan.hsluser.adapter.ProductAdapter;
import com.garmevan.hsluser.bean.ApartBean;
import com.garmevan.hsluser.bean.ApartTitleBean;
import com.garmevan.hsluser.bean.HotSearchBean;
import com.garmevan.hsluser.bean.SearchHistoryBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商城分类页面
 */
public class MarketActivity extends BaseActivity {

    private EditText searchEditText;
    private LinearLayout clearLayout;
    private TextView cancelTextView;
    private ListView leftListView;
    private TextView currentTitleView;
    private ListView mainListView;

    /**
     * Index from the "position" extra, -1 when the extra is absent; it is clicked on the left list
     * once every category's goods have loaded.
     */
    private int selectedPosition;
    /**
     * Passed to both adapters at setup and handed again to the category adapter through setData
     * after each reload; its order sets the row index in both lists.
     */
    private List<ApartTitleBean.ApartTitle> categories = new ArrayList<>();
    /**
     * Each element is one category's whole goods list added as a single entry, so row i of the
     * main list belongs to category i: 3 categories whose replies all carry data give 3 entries.
     */
    private List products = new ArrayList<>();
    private ProductAdapter productAdapter;
    private CategoryAdapter categoryAdapter;

    private ScrollView searchScrollView;
    private RelativeLayout searchHistoryLayout;
    private RelativeLayout hotSearchLayout;
    private LinearLayout searchHistoryContainer;
    private LinearLayout clearHistoryLayout;

    /**
     * Keyword strings from the server, rebuilt on every loadSearchHistory reply.
     */
    private List searchHistory = new ArrayList();
    private List<HotSearchBean.ItemHotSearch> hotSearches = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market;
    }

    @Override
    protected void initViews() {
        searchEditText = findView(R.id.id_search_et);
        clearLayout = findView(R.id.id_layout_clear);
        cancelTextView = findView(R.id.id_cancle_tv);
        leftListView = findView(R.id.id_left_listview);
        currentTitleView = findView(R.id.id_current_title);
        mainListView = findView(R.id.id_main_listview);

        searchScrollView = findView(R.id.id_layout_search);
        searchHistoryLayout = findView(R.id.id_content);
        hotSearchLayout = findView(R.id.id_content_hot);
        searchHistoryContainer = findView(R.id.id_layout_search_history);
        clearHistoryLayout = findView(R.id.id_layout_clear_search);
    }

    @Override
    protected void initData() {
        selectedPosition = getIntent().getIntExtra("position", -1);
        productAdapter = new ProductAdapter(context, categories, products);
        mainListView.setAdapter(productAdapter);

        categoryAdapter = new CategoryAdapter(this, categories);
        leftListView.setAdapter(categoryAdapter);

        loadCategories();
    }

    @Override
    protected void initListeners() {
        leftListView.setOnItemClickListener(itemClickListener);
        mainListView.setOnScrollListener(scrollListener);
        searchEditText.setOnClickListener(clickListener);
        cancelTextView.setOnClickListener(clickListener);
        clearLayout.setOnClickListener(clickListener);
        searchEditText.setOnEditorActionListener(editorActionListener);
        clearHistoryLayout.setOnClickListener(clickListener);
    }

    /**
     * True from the moment the panel is shown until its fade-out ends, so a back press during the
     * 200 ms fade calls hideSearchView again.
     */
    private boolean searchShown = false;

    /**
     * 显示搜索界面
     */
    public void showSearchView(){
        // Both lists are fetched again on every opening, so the panel reflects the server rather
        // than an earlier copy.
        loadSearchHistory();
        loadHotSearches();
        ViewUtil.showKeyboard(searchEditText);
        cancelTextView.setVisibility(View.VISIBLE);
        searchScrollView.setVisibility(View.VISIBLE);
        // This fade-in sets no listener of its own, which is why the hide path removes its
        // listener once it has run.
        ViewPropertyAnimator.animate(searchScrollView).alpha(1).setDuration(200);
        searchShown = true;
    }

    /**
     * 隐藏搜索界面
     */
    public void hideSearchView(){
        ViewUtil.hideKeyboard(searchEditText);
        cancelTextView.setVisibility(View.GONE);
        ViewPropertyAnimator.animate(searchScrollView)
                .alpha(0).setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        searchShown = false;
                        searchScrollView.setVisibility(View.GONE);
                        // ViewPropertyAnimator keeps a listener for later animations on the same
                        // view; removing it stops the next fade-in from ending with the panel set
                        // GONE again.
                        ViewPropertyAnimator.animate(searchScrollView).setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back closes the search panel first and leaves the activity only when the panel is
        // already closed.
        if (searchShown){
            hideSearchView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One listener serves every clickable view and dispatches by view id; tapping the search field
     * itself is what opens the panel.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_search_et:
                    showSearchView();
                    break;
                case R.id.id_cancle_tv:
                    hideSearchView();
                    break;
                case R.id.id_layout_clear:
                    // Empties the typed text only; the panel stays open.
                    searchEditText.setText("");
                    break;
                case R.id.id_layout_clear_search:
                    clearSearchHistory();
                break;
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search key triggers a search, and returning true consumes it;
            // other actions return false for default handling. The keyword is trimmed but not
            // checked, so an empty one is still sent on.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = searchEditText.getText().toString().trim();
                performSearch(keyword);
                return true;
            }
            return false;
        }
    };

    /**
     * Shared by the keyboard search key and both kinds of keyword tags: closes the panel, starts
     * MarketSearchActivity with the keyword under "searchText", then empties the field so the next
     * opening starts blank.
     */
    private void performSearch(String keyword) {
        ViewUtil.hideKeyboard(searchEditText);
        hideSearchView();
        Intent intent = new Intent(context, MarketSearchActivity.class);
        intent.putExtra("searchText", keyword);
        startActivity(intent);
        searchEditText.setText("");
    }

    /**
     * Lets the first onScroll after a tap skip re-highlighting: the tap sets it false so the
     * scroll caused by setSelection keeps the tapped category selected, and that call sets it back
     * to true so later scrolling drives the highlight.
     */
    private boolean autoSelectNext = false;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            autoSelectNext = false;
            categoryAdapter.select(position);
            // Row index equals category index because products holds one entry per category.
            mainListView.setSelection(position);
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops, the ends are handled apart because short final categories may
            // never become the first visible row: at the bottom the last category is highlighted,
            // at the top the first. If every row fits on screen both conditions hold and the first
            // category wins, since its select runs second.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                if (mainListView.getLastVisiblePosition() == mainListView.getCount() - 1){
                    categoryAdapter.select(categories.size() - 1);
                }
                if (mainListView.getFirstVisiblePosition() == 0){
                    categoryAdapter.select(0);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The title follows the first visible row, which is one category's block: with row 2
            // on top it shows the name from categories.get(2).
            if(firstVisibleItem < categories.size()){
                String name = categories.get(firstVisibleItem).getName();
                currentTitleView.setText(name);
            }
            if(autoSelectNext){
                categoryAdapter.select(firstVisibleItem);
            } else {
                autoSelectNext = true;
            }
        }
    };

    /**
     * 加载分类下的商品
     */
    private void loadProducts(final int position){
        // Loads one category's goods and on success calls itself with position + 1, so requests
        // run strictly one after another in category order. A network failure or nonzero code
        // stops the chain, and the adapter never receives the data. Position 0 clears the list so
        // a reload replaces the old rows instead of appending to them.
        HttpClient.get("https://api.shop.example/goodsCategories/"+categories.get(position).getId(), false, new HashMap(), new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=获取商品分类-=-=", response);
                ApartBean bean =  JsonUtil.fromJson(response, ApartBean.class);
                if (bean != null){
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    List<ApartBean.ProductApart> products = bean.getData();

                    if (code == 0){
                        if (position == 0){
                            MarketActivity.this.products.clear();
                        }
                        if (products != null){
                            // Adds the list as one element, not its items, keeping one row per
                            // category.
                            MarketActivity.this.products.add(products);
                        }
                        // The adapter gets data only in the reply for the last category: with 4
                        // categories, setData and the click happen when position 3 returns.
                        if (position < categories.size() - 1){
                            loadProducts(position + 1);
                        } else {
                            if (productAdapter != null){
                                productAdapter.setData(MarketActivity.this.products);
                                // Simulated tap on the wanted category, which runs
                                // itemClickListener to highlight it and scroll the main list to
                                // its row.
                                leftListView.performItemClick(leftListView.getChildAt(selectedPosition), selectedPosition,
                                        leftListView.getItemIdAtPosition(selectedPosition));
                            }
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 加载商品一级分类的名称
     */
    private void loadCategories() {
        // Fetches the top-level categories from goodsCategories/0. On code 0 the list is replaced,
        // the title and left list refreshed, and goods loading starts at position 0 only if at
        // least one category came back; a failure or nonzero code only shows a toast.
        HttpClient.get("https://api.shop.example/goodsCategories/0", false, new HashMap(), new HttpCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=获取商品分类名称-=-=", response);
                ApartTitleBean bean = JsonUtil.fromJson(response, ApartTitleBean.class);
                if (bean != null){
                    int code = bean.getCode();
                    String message = bean.getMessage();

                    List<ApartTitleBean.ApartTitle> beanData = bean.getData();
                    if (code == 0){
                        // Cleared before adding so a repeated load replaces rather than
                        // duplicates; a null data field leaves it empty.
                        categories.clear();
                        if (beanData != null){
                            categories.addAll(beanData);
                        }

                        refreshCategoryTitle();
                        if (categories != null && categories.size() > 0){
                            loadProducts(0);
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 刷新一级商品分类名称
     */
    private void refreshCategoryTitle() {
        // The sticky title starts at the first category before any scrolling happens.
        if (categories != null && categories.size() > 0){
            String name = categories.get(0).getName();
            currentTitleView.setText(name);
        }
        if (categoryAdapter != null){
            categoryAdapter.setData(categories);
        }
    }


    /**
     * 加载热门搜索词
     */
    private void loadHotSearches() {
        // Replaces hotSearches with the server's suggestions and redraws the tags; null data draws
        // an empty flow.
        HttpClient.get("https://api.shop.example/goodsCategories/recommend", true, new HashMap(), new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-获取热门搜索=-=-", response);
                HotSearchBean bean = JsonUtil.fromJson(response, HotSearchBean.class);
                if (bean != null){
                    int code = bean.getCode();
                    String message = bean.getMessage();

                    if (code == 0){
                        List<HotSearchBean.ItemHotSearch> data = bean.getData();
                        // Cleared on every code-0 reply so tags from an earlier opening are not
                        // repeated.
                        hotSearches.clear();
                        if (data != null){
                            hotSearches.addAll(data);
                        }
                        showHotSearches();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 加载用户的搜索历史
     */
    private void loadSearchHistory() {
        HttpClient.get("https://api.shop.example/goods/findKeywords", true, new HashMap(), new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-获取搜索历史=-=-", response);
                SearchHistoryBean bean = JsonUtil.fromJson(response, SearchHistoryBean.class);
                if (bean != null){
                    int code = bean.getCode();
                    String message = bean.getMessage();

                    if (code == 0){
                        List<String> data = bean.getData();
                        searchHistory.clear();
                        if (data != null){
                            searchHistory.addAll(data);
                        }
                        // With no keywords the whole history section is hidden; otherwise it is
                        // shown and its tags rebuilt.
                        if (searchHistory == null || searchHistory.size() == 0){
                            searchHistoryContainer.setVisibility(View.GONE);
                        } else {
                            searchHistoryContainer.setVisibility(View.VISIBLE);
                            showSearchHistory();
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }


    /**
     * 显示热门搜索
     */
    private void showHotSearches() {
        // Old tags are removed each time, so repeated openings do not stack a second flow layout.
        hotSearchLayout.removeAllViews();

        final FlowLayout flowLayout = new FlowLayout(context);
        hotSearchLayout.addView(flowLayout);
        hotSearchLayout.setPadding(10,10,10,10);
        flowLayout.setHorizontalSpacing(ViewUtil.dp(6));
        flowLayout.setVerticalSpacing(ViewUtil.dp(10));

        for (int i = 0; i < hotSearches.size(); i++){
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flow_layout, null, false);
            textView.setText(hotSearches.get(i).getName());
            // Captured in a final local for the click listener; writing it into the field lasts
            // only briefly, since performSearch empties the field.
            final String text = textView.getText().toString();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText(text);
                    performSearch(text);
                }
            });
            flowLayout.addView(textView);
        }
    }


    /**
     * 显示用户的搜索历史
     */
    private void showSearchHistory() {
        // Same layout as the suggested tags, built from the searchHistory strings.
        searchHistoryLayout.removeAllViews();

        final FlowLayout flowLayout = new FlowLayout(context);
        searchHistoryLayout.addView(flowLayout);
        searchHistoryLayout.setPadding(10,10,10,10);
        flowLayout.setHorizontalSpacing(ViewUtil.dp(6));
        flowLayout.setVerticalSpacing(ViewUtil.dp(10));


        for (int i = 0; i < searchHistory.size(); i++){
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flow_layout, null, false);
            textView.setText((String) searchHistory.get(i));
            final String text = textView.getText().toString();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText(text);
                    performSearch(text);
                }
            });
            flowLayout.addView(textView);
        }
    }

    /**
     * 清空搜索历史
     */
    private void clearSearchHistory() {
        // POSTs the delete request and, on code 0, reloads the history, so the section hides once
        // the server returns no keywords. This call uses HttpClient.ResultCallback, whose failure
        // hands back a string rather than an exception, and reports through showMessage.
        HttpClient.post("https://api.shop.example/goods/deleteKeyword", true, new HashMap(), new HttpClient.ResultCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-删除历史搜索-=-=", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                if (bean != null){
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0){
                        loadSearchHistory();
                    } else {
                        showMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(String response) {
                showMessage("网络异常，请稍后重试!");
            }
        });
    }
}
