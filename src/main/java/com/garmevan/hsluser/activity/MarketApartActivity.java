/*
 * Shows the goods of one category as swipeable tabs: an "全部" page for the category itself plus one
 * page per subcategory returned by the server. The category id, display name and search text come
 * from the intent, and the id drives a single request whose reply builds the ViewPager and its tab
 * strip and sets whether the tab row and empty view show. The search icon opens SearchActivity for
 * a result, and a returned keyword replaces the title and hides the tabs.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yangfan.widget.ModifyTabLayout;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.ApartTitleBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.fragment.ListFragment;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类界面
 */
public class MarketApartActivity extends BaseActivity {

    private ImageView backIcon;
    private RelativeLayout layoutTopLeft;
    private TextView titleTextView;
    private ImageView searchIcon;
    private RelativeLayout layoutTopRight;
    private ModifyTabLayout tabLayout;
    private ViewPager marketPager;
    private LinearLayout layoutShow;

    private LinearLayout noOrderLayout;
    private ImageView noDataIcon;
    private TextView noDataTextView;
    private TextView warningTextView;

    /**
     * Starts as the "category" extra (-1 if missing) and goes into the request URL; setupPager
     * overwrites it with each subcategory's id, so after setup it holds the last one.
     */
    private int categoryId;
    /**
     * Copy of the original id kept for the "全部" page, since categoryId no longer holds it after
     * the setupPager loop.
     */
    private int initialCategoryId;
    private String categoryName;
    private String searchText;

    private List<ApartTitleBean.ApartTitle> categories = new ArrayList<ApartTitleBean.ApartTitle>();
    /**
     * Rebuilt on every setupPager run; its size decides whether the tab row and the empty view are
     * shown.
     */
    private List<String> categoryTitles;
    private Map<String, Fragment> fragments = new HashMap<String, Fragment>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_apart;
    }

    @Override
    protected void initViews() {
        backIcon = findView(R.id.id_top_left_iv);
        layoutTopLeft = findView(R.id.id_layout_top_left);
        titleTextView = findView(R.id.id_top_center_tv);
        searchIcon = findView(R.id.id_top_right_iv);
        layoutTopRight = findView(R.id.id_layout_top_right);
        tabLayout = findView(R.id.id_tab_layout);
        marketPager = findView(R.id.id_market_vp);
        layoutShow = findView(R.id.id_layout_show);
        noOrderLayout = findView(R.id.id_layout_no_oreder);
        noDataIcon = findView(R.id.id_no_data_iv);
        noDataTextView = findView(R.id.id_no_data_tv);
        warningTextView = findView(R.id.id_waring_tv);


        // The empty-view texts are fixed here; later code only changes the view's visibility.
        noDataIcon.setImageResource(R.drawable.ic_no_find_product);
        noDataTextView.setText("啊哦,没有您要的商品哦~");
        warningTextView.setText("换个姿势再来一次~");

        backIcon.setImageResource(R.drawable.ic_back);
        searchIcon.setImageResource(R.drawable.ic_search_black);

        tabLayout.setViewHeight(ViewUtil.dp(40));
        tabLayout.setBottomLineWidth(ViewUtil.dp(28));
        tabLayout.setBottomLineHeight(ViewUtil.dp(3));
        tabLayout.setBottomLineHeightBgResId(R.color.color_1ACE9B);
        tabLayout.setItemInnerPaddingLeft(ViewUtil.dp(6));
        tabLayout.setItemInnerPaddingRight(ViewUtil.dp(6));
        tabLayout.setmTextColorSelect(ContextCompat.getColor(this, R.color.color_black));
        tabLayout.setmTextColorUnSelect(ContextCompat.getColor(this, R.color.color_9B9B9B));
        tabLayout.setTextSize(16);
    }

    @Override
    protected void initData() {
        // -1 when the intent carries no "category" extra; that value then goes straight into the
        // request URL.
        categoryId = getIntent().getIntExtra("category", -1);
        initialCategoryId = categoryId;
        categoryName = getIntent().getStringExtra("categoryName");
        searchText = getIntent().getStringExtra("searchText");
        loadCategoryTitles();
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(clickListener);
        searchIcon.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_top_left_iv:
                    finish();
                    break;
                case R.id.id_top_right_iv:
                    openSearch();
                    break;
            }
        }
    };

    private void openSearch() {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("from", "marketApart");
        // Request code 100 ties this launch to the check in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * 加载当前分类下的分类名称
     */
    private void loadCategoryTitles() {
        // Asks for the subcategories of the intent's category.
        String url = "https://api.shop.example/goodsCategories/"+categoryId;
        HttpClient.get(url, false, new HashMap(), new HttpCallback() {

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
                        categories.clear();
                        // A null or empty subcategory list hides the tab strip but still builds
                        // the pager, which then has only the "全部" page; a nonzero code only shows
                        // a toast and builds nothing.
                        if (beanData != null && beanData.size()!=0){
                            categories.addAll(beanData);
                        }else {
                            tabLayout.setVisibility(View.GONE);
                        }

                        setupPager();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void setupPager() {
        // A new list on every call, so titles from an earlier reply are not kept.
        categoryTitles = new ArrayList<String>();
        if (categories != null){
            com.yangfan.widget.TabFragmentAdapter adapter = new com.yangfan.widget.TabFragmentAdapter(getSupportFragmentManager());
            // "全部" is always the first page and uses the id from the intent, and its title
            // comes first: 3 subcategories give 4 pages and 4 titles.
            if (categories.size() == 0){
                adapter.addFragment(ListFragment.newInstance(initialCategoryId), "全部");
                categoryTitles.add("全部");
            }else {
                adapter.addFragment(ListFragment.newInstance(initialCategoryId), "全部");
                categoryTitles.add("全部");
                for (ApartTitleBean.ApartTitle apartTitle : categories){
                    // Overwrites the field, which is why the "全部" page above uses
                    // initialCategoryId.
                    categoryId = apartTitle.getId();
                    ListFragment fragment = ListFragment.newInstance(categoryId);
                    categoryTitles.add(apartTitle.getName());
                    adapter.addFragment(fragment, apartTitle.getName());
                }
            }

            marketPager.setAdapter(adapter);
            // Keeps every page alive: with 4 pages the limit is 4, so no ListFragment is destroyed
            // while swiping between them.
            marketPager.setOffscreenPageLimit(adapter.getCount());
            tabLayout.setupWithViewPager(marketPager);
            //标题不超过一个时隐藏
            layoutShow.setVisibility(categoryTitles.size() > 1 ? View.VISIBLE : View.GONE);
            //设置分类名
            titleTextView.setText(categoryName);

            updateEmptyView();
        }
    }

    private void updateEmptyView(){
        // Both setupPager branches add "全部", so categoryTitles holds at least one entry when this
        // runs from there and the empty view is hidden; it shows only while the list is null or
        // empty.
        noOrderLayout.setVisibility(categoryTitles != null && categoryTitles.size()!=0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the search started by openSearch that returns OK with data; the pages
        // keep their content, and only the title and tab visibility change.
        if (requestCode == 100 && resultCode == RESULT_OK){
            if (data != null){
                searchText = data.getStringExtra("searchText");
                titleTextView.setText(searchText);
                // A blank keyword still replaces the title but leaves the tabs visible.
                if (!TextUtils.isEmpty(searchText)){
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
