/*
 * Builds the home screen: a banner, three horizontal recommendation lists (cases, workers,
 * brands), a two-page pager with a sliding tab indicator, and a search overlay shown in place of
 * the main content. Four independent HTTP loads clear and refill shared lists that the adapters
 * already wrap, then ask each adapter to redraw. Pull-to-refresh reruns the same four loads. Typed
 * keywords, history tags and hot tags all go through searchKeyword, which opens the search screen
 * and leaves search mode. bindListeners needs the worker adapter that initData creates, so
 * initData must run first; the indicator's geometry is measured once and cached in SpUtil.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.FragmentPagerAdapter;
import com.garmevan.hsluser.adapter.RecommendCaseAdapter;
import com.garmevan.hsluser.adapter.RecommendLogoAdapter;
import com.garmevan.hsluser.adapter.RecommendWorkerAdapter;
import com.garmevan.hsluser.adapter.TagAdapter;
import com.garmevan.hsluser.activity.ActiveWebActivity;
import com.garmevan.hsluser.activity.AllCaseActivity;
import com.garmevan.hsluser.activity.AllWorkerActivity;
import com.garmevan.hsluser.activity.CaseInstanceWebActivity;
import com.garmevan.hsluser.activity.CompliteHouseListActivity;
import com.garmevan.hsluser.activity.HomeSearchActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.TutorialActivity;
import com.garmevan.hsluser.activity.WebActivity;
import com.garmevan.hsluser.activity.WorkShopActivity;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.HomeImageBean;
import com.garmevan.hsluser.bean.HomeLogoBean;
import com.garmevan.hsluser.bean.HomeRecommendCaseBean;
import com.garmevan.hsluser.bean.HomeSearchbean;
import com.garmevan.hsluser.bean.HomeWorkerBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.GlideImageLoader;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SpUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends BaseBackPressFragment so that handleBackPress can consume the back key while the search
 * overlay is showing.
 */
public class HomePageFragment extends BaseBackPressFragment {

    //轮播图数据
    private List<HomeImageBean.ItemImage> bannerItems = new ArrayList<>();
    /**
     * Image URLs handed to the banner; clicks index bannerItems by the same position, so both
     * lists are filled from one response in the same order.
     */
    private List<String> bannerUrls = new ArrayList<>();
    //搜索记录
    private List<String> historyRecords = new ArrayList<>();
    //热门搜索
    private List<String> hotRecords = new ArrayList<>();
    //推荐实例数据
    private List<HomeRecommendCaseBean.RecommendCase> recommendCases = new ArrayList<>();
    //推荐工种数据
    private List<HomeWorkerBean.ItemWorker> recommendWorkers = new ArrayList<>();
    //推荐品牌数据
    private List<HomeLogoBean.ItemLogo> recommendLogos = new ArrayList<>();
    //家装fragment
    private SelfFitmentHouseFragment fitmentHouseFragment = new SelfFitmentHouseFragment();
    //自助方案fragment
    private SelfFitmentCaseFragment fitmentCaseFragment = new SelfFitmentCaseFragment();
    //header viewpager的 fragment缓存
    private List<BaseFragment> pageFragments = new ArrayList<>();
    //已选择的定位城市
    private String cityName;
    //当前是否处于搜索模式
    private  boolean searchMode = false;


    //顶部一级的layout
    private LinearLayout originLayout;
    //定位layout
    private LinearLayout locationLayout;
    //展示定位文字
    private TextView locationTextView;
    //进入搜索按钮
    private TextView searchTextView;
    //搜索界面layout
    private LinearLayout searchLayout;
    //搜索框
    private EditText searchEdit;
    //清空搜索内容
    private ImageView clearIcon;
    //取消搜索
    private TextView cancelTextView;
    //搜索内容显示的scrollview
    private ScrollView searchContentScrollView;
    //显示历史记录为空的层
    private TextView noHistoryTextView;
    //历史搜索内容
    private TagFlowLayout historyTagLayout;
    //删除历史搜索记录
    private ImageView deleteHistoryIcon;
    //热门搜索
    private TagFlowLayout hotTagLayout;
    /**
     * Both tag adapters are rebuilt on every refreshSearchTags call rather than being updated in
     * place.
     */
    private TagAdapter historyAdapter;
    private TagAdapter hotAdapter;
    /**
     * Pull-to-refresh container; load-more is disabled in initViews, and only the banner request
     * ends the refresh animation.
     */
    private LogoSmartRefreshLayout refreshLayout;

    //首页轮播图
    private Banner banner;
    //我要装修活动按钮
    private ImageView fitmentActiveIcon;
    //共享工坊活动按钮
    private ImageView workShopActiveIcon;
    private TextView fitmentActiveTextView;
    private TextView workShopActiveTextView;
    private TextView fitmentTextView;
    private TextView workShopTextView;

    private TextView photoMoreTextView;
    private RecyclerView housePhotoRecyclerView;
    private TextView myHouseTextView;
    private TextView findCaseTextView;
    /**
     * Bar under the two tabs; its translation tracks the pager's scroll position through
     * pageChangeListener.
     */
    private View indicatorView;
    private ViewPager fitmentViewPager;
    private TextView caseMoreTextView;
    private TextView workerMoreTextView;
    private RecyclerView workerRecyclerView;
    private TextView productMoreTextView;
    private RecyclerView productRecyclerView;

    //推荐实例adapter
    private RecommendCaseAdapter recommendCaseAdapter;
    //推荐工种adapter
    private RecommendWorkerAdapter recommendWorkerAdapter;
    //推荐品牌adapter
    private RecommendLogoAdapter recommendLogoAdapter;

    //推荐实例点击事件监听
    private BaseRecyclerAdapter.OnItemClickListener recommendCaseClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position indexes recommendCases, the same list object the adapter was built
            // with, so a row and its data stay matched after each refresh.
            HomeRecommendCaseBean.RecommendCase recommendCase = recommendCases.get(position);
            int exampleId = recommendCase.getRecommendId();
            long ts = System.currentTimeMillis();
            // One timestamp is used both as the ts parameter and as the input to
            // App.getMd5ScurityNum, so the two values in the URL always come from the same
            // instant.
            String url = "https://app.example/?id=" + exampleId + "&type=0&ts=" + ts + "&signa=" + App.getMd5ScurityNum(ts);
            openCaseInstanceWeb(url, "实例详情");
        }
    };
    //推荐工种点击事件监听
    private BaseRecyclerAdapter.OnItemClickListener recommendWorkerClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            openWorkerDetail(position);
        }
    };
    //推荐品牌点击事件监听
    private BaseRecyclerAdapter.OnItemClickListener recommendLogoClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // recommendId is turned into a string here because openProductDetail takes a string,
            // which it parses back to an int; the banner path also passes a string.
            HomeLogoBean.ItemLogo logoBean = recommendLogos.get(position);
            int productId = logoBean.getRecommendId();
            openProductDetail(productId + "");
        }
    };

    //banner点击事件监听
    private com.youth.banner.listener.OnBannerListener bannerClickListener = new com.youth.banner.listener.OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            onBannerClick(position);
        }
    };


    //搜索框输入事件监听
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed, so input made only of spaces counts as empty and hides the
            // clear icon.
            String searchText = searchEdit.getText().toString().trim();
            // Visibility changes only when the state actually flips, so typing does not reset the
            // icon on every keystroke.
            if (TextUtils.isEmpty(searchText) && clearIcon.getVisibility() == View.VISIBLE) {
                clearIcon.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(searchText) && clearIcon.getVisibility() == View.GONE) {
                clearIcon.setVisibility(View.VISIBLE);
            }
        }
    };
    //软键盘搜索事件监听
    private TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Only the IME search action is consumed; returning false for other actions leaves
            // them to the default handling.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword is read before the field is cleared, because setText("") below would
                // otherwise erase it; an empty keyword is still passed on.
                String keyword = searchEdit.getText().toString().trim();
                ViewUtil.hideSoftInput(searchEdit);
                // Clearing the field also runs searchTextWatcher, which hides the clear icon.
                searchEdit.setText("");
                searchKeyword(keyword);
                return true;
            }
            return false;
        }
    };

    //点击事件监听
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_photo_more_tv:
                    openCompleteHouseList();
                    break;
                case R.id.id_fitment_active:
                    openLiveBroadcast(1);
                    break;
                case R.id.id_workShop_active:
                    openWorkShop();
                    break;
                case R.id.id_worker_more:
                    openAllWorkers();
                    break;
                case R.id.id_case_more:
                    openAllCases();
                    break;
                case R.id.id_my_house:
                    // The tab text views share one switch with the other buttons; switchTab moves
                    // the pager and recolours both labels.
                    switchTab(0);
                    break;
                case R.id.id_find_case:
                    switchTab(1);
                    break;
                case R.id.id_search_tv:
                    enterSearchMode();
                    break;
                case R.id.id_cancel_tv:
                    exitSearchMode();
                    break;
                case R.id.id_clear:
                    // Clearing the text triggers afterTextChanged, which hides this same icon.
                    searchEdit.setText("");
                    break;
                case R.id.id_delete_history_iv:
                    deleteSearchHistory();
                    break;
            }
        }
    };

    //历史搜索点击监听
    private TagFlowLayout.OnSelectListener historyTagSelectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> set) {
            // The set holds the selected tag positions; each one indexes historyRecords, the list
            // the history adapter was built from, and each starts a search.
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Integer pos = (Integer) iterator.next();
                String keyword = historyRecords.get(pos);
                searchKeyword(keyword);
            }
        }
    };

    //热门搜索点击监听
    private TagFlowLayout.OnSelectListener hotTagSelectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> set) {
            // Same handling as the history tags, but positions index hotRecords.
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Integer pos = (Integer) iterator.next();
                String keyword = hotRecords.get(pos);
                searchKeyword(keyword);
            }
        }
    };

    //viewpager 选中监听
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Reads the distance between tab centres that adjustIndicator stored; until it has
            // run, the stored value decides how far the bar moves.
            float offset = SpUtil.getInt("home_indicator_trans");
            // Page index plus scroll fraction times that distance; for example page 0 scrolled
            // halfway with a distance of 226px gives (0 + 0.5) * 226 = 113px.
            float translation = (i + v) * offset;
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicatorView, translation);
        }

        @Override
        public void onPageSelected(int i) {
            // Asks the pager to lay out again once a page is selected.
            fitmentViewPager.requestLayout();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    //刷新监听
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh reloads the banner and the three recommendation lists; search records are
            // not part of it.
            loadHomeData();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Measures the tabs on visibility changes only while no left margin has been cached; once
        // a nonzero value is stored, initViews applies it instead.
        if (SpUtil.getIntOrDefault("home_indicator_left", 0) == 0) {
            adjustIndicator();
        }
    }

    @Override
    protected void initViews() {

        // Root layout, used only in the initLayout call below together with the search scroll
        // view.
        LinearLayout homeLayout = (LinearLayout) findView(R.id.id_parent_layout);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        originLayout = (LinearLayout) findView(R.id.id_origin_layout);
        locationLayout = (LinearLayout) findView(R.id.id_layout_location);
        locationTextView = (TextView) findView(R.id.id_location_address);
        searchTextView = (TextView) findView(R.id.id_search_tv);
        searchLayout = (LinearLayout) findView(R.id.id_search_layout);
        searchEdit = (EditText) findView(R.id.id_search_et);
        clearIcon = (ImageView) findView(R.id.id_clear);
        cancelTextView = (TextView) findView(R.id.id_cancel_tv);
        searchContentScrollView = (ScrollView) findView(R.id.id_search_content);
        noHistoryTextView = (TextView) findView(R.id.id_no_history_tv);
        historyTagLayout = (TagFlowLayout) findView(R.id.id_history_content);
        deleteHistoryIcon = (ImageView) findView(R.id.id_delete_history_iv);
        hotTagLayout = (TagFlowLayout) findView(R.id.id_hot_content);

        banner = (Banner) findView(R.id.id_banner);
        TextView activeTitleTextView = (TextView) findView(R.id.id_active_title);
        fitmentActiveIcon = (ImageView) findView(R.id.id_fitment_active);
        workShopActiveIcon = (ImageView) findView(R.id.id_workShop_active);
        photoMoreTextView = (TextView) findView(R.id.id_photo_more_tv);
        housePhotoRecyclerView = (RecyclerView) findView(R.id.id_house_photo_recyclerview);
        myHouseTextView = (TextView) findView(R.id.id_my_house);
        findCaseTextView = (TextView) findView(R.id.id_find_case);
        caseMoreTextView = (TextView) findView(R.id.id_case_more);
        indicatorView = (View) findView(R.id.id_indicator);
        fitmentViewPager = (ViewPager) findView(R.id.id_fitment_viewpager);
        workerMoreTextView = (TextView) findView(R.id.id_worker_more);
        workerRecyclerView = (RecyclerView) findView(R.id.id_worker_recyclerview);
        productMoreTextView = (TextView) findView(R.id.id_product_more);
        productRecyclerView = (RecyclerView) findView(R.id.id_product_recyclerview);

        TextView fitmentTitleTextView = (TextView) findView(R.id.id_fitment_title);
        TextView selfHelpTitleTextView = (TextView) findView(R.id.id_self_help_title);
        TextView recommendWorkerTitleTextView = (TextView) findView(R.id.id_recommend_worker_title);
        TextView recommendProductTitleTextView = (TextView) findView(R.id.id_recommend_product_title);

        fitmentTextView = (TextView) findView(R.id.id_fitment_tv);
        fitmentActiveTextView = (TextView) findView(R.id.id_fitment_active_tv);
        workShopTextView = (TextView) findView(R.id.id_workShop_tv);
        workShopActiveTextView = (TextView) findView(R.id.id_workShop_active_tv);

        // Applies one font to the section titles and to the four activity card labels.
        ViewUtil.setFont(activeTitleTextView, fitmentTitleTextView, selfHelpTitleTextView,
                recommendWorkerTitleTextView, recommendProductTitleTextView,
                fitmentTextView, fitmentActiveTextView, workShopTextView, workShopActiveTextView);

        initLayout(homeLayout, searchContentScrollView);

        // Each of the three recommendation lists scrolls horizontally with its own layout manager.
        LinearLayoutManager housePhotoLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        housePhotoRecyclerView.setLayoutManager(housePhotoLayoutManager);
        LinearLayoutManager workerLayoutMananger = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        workerRecyclerView.setLayoutManager(workerLayoutMananger);
        LinearLayoutManager productLayoutMananger = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        productRecyclerView.setLayoutManager(productLayoutMananger);
        // A margin cached by an earlier adjustIndicator call places the indicator at once, without
        // waiting for the tabs to be measured.
        int marginLeft = SpUtil.getIntOrDefault("home_indicator_left", 0);
        if (marginLeft != 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
            lp.leftMargin = marginLeft;
            indicatorView.requestLayout();
        }
        refreshLayout.setEnableLoadMore(false);

        banner.setImageLoader(new GlideImageLoader());
        // The banner advances every 3000 ms.
        banner.setDelayTime(3000);
        // Sizing happens here, before any images load, so the banner and cards keep their size
        // while data is still loading.
        setBannerHeight();
        setFitmentCardSize();

    }

    @Override
    protected void initData() {
        // The fragment list must be filled before the adapter is built from it; clearing first
        // keeps a repeated call from adding the two pages twice.
        initPageFragments();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(),pageFragments);
        fitmentViewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so both pages stay alive when switching
        // between them.
        fitmentViewPager.setOffscreenPageLimit(adapter.getCount());

        // Each adapter wraps a list that the load callbacks clear and refill in place, so
        // refreshNormal can show new data without a new adapter.
        recommendCaseAdapter = new RecommendCaseAdapter(activity,recommendCases);
        recommendCaseAdapter.setOnRItemClickListener(recommendCaseClickListener);
        housePhotoRecyclerView.setAdapter(recommendCaseAdapter);

        recommendWorkerAdapter = new RecommendWorkerAdapter(activity,recommendWorkers);
        // The worker adapter's click listener is attached later, in bindListeners, which therefore
        // depends on this line having run.
        workerRecyclerView.setAdapter(recommendWorkerAdapter);

        recommendLogoAdapter = new RecommendLogoAdapter(activity,recommendLogos);
        recommendLogoAdapter.setOnRItemClickListener(recommendLogoClickListener);
        productRecyclerView.setAdapter(recommendLogoAdapter);

        // Starts the location lookup provided by the base class.
        initLocation();

        // Loads the home content and the search records at the same time; neither waits for the
        // other.
        loadHomeData();
        loadSearchRecords();
        // The handler uses the looper of the thread running initData. The flag is cleared before
        // the tutorial starts, so the tutorial opens at most once per stored flag. A page no longer
        // attached by then leaves the flag for the next start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //首次运行时打开引导页
                if(isAdded() && SpUtil.getBoolean("isFirstRun")){
                    SpUtil.putBoolean("isFirstRun",false);
                    Intent intent = new Intent(activity, TutorialActivity.class);
                    startActivity(intent);
                }
            }
        },2000);
    }

    @Override
    protected void bindListeners() {

        // Every button shares viewClickListener, which dispatches on the view id.
        photoMoreTextView.setOnClickListener(viewClickListener);
        fitmentActiveIcon.setOnClickListener(viewClickListener);
        workShopActiveIcon.setOnClickListener(viewClickListener);
        workerMoreTextView.setOnClickListener(viewClickListener);
        caseMoreTextView.setOnClickListener(viewClickListener);
        myHouseTextView.setOnClickListener(viewClickListener);
        findCaseTextView.setOnClickListener(viewClickListener);
        searchTextView.setOnClickListener(viewClickListener);
        cancelTextView.setOnClickListener(viewClickListener);
        clearIcon.setOnClickListener(viewClickListener);
        locationLayout.setOnClickListener(viewClickListener);

        // Tag selections feed searchKeyword through the two select listeners.
        historyTagLayout.setOnSelectListener(historyTagSelectListener);
        hotTagLayout.setOnSelectListener(hotTagSelectListener);
        deleteHistoryIcon.setOnClickListener(viewClickListener);
        searchEdit.setOnEditorActionListener(searchEditorActionListener);
        searchEdit.addTextChangedListener(searchTextWatcher);

        // Refresh and pager listeners are attached after the views and adapters exist.
        refreshLayout.setOnRefreshListener(refreshListener);
        fitmentViewPager.addOnPageChangeListener(pageChangeListener);
        banner.setOnBannerListener(bannerClickListener);
        recommendWorkerAdapter.setOnRItemClickListener(recommendWorkerClickListener);

    }

    /**
     *  定位回调，设置标题栏的城市信息
     */
    @Override
    protected void onLocationUpdated(int errorCode, AMapLocation location) {
        // Shows the city cached under "location" by saveLocation, not the location argument; when
        // nothing is stored it falls back to a fixed city name.
        super.onLocationUpdated(errorCode, location);
        cityName = SpUtil.getString("location");
        if(!TextUtils.isEmpty(cityName)){
            locationTextView.setText(cityName);
        }else{
            cityName = "杭州市";
            locationTextView.setText(cityName);
        }
    }

    @Override
    protected void saveLocation(AMapLocation location) {
        // The city is cached so that later onLocationUpdated calls can show it without a fresh
        // fix.
        cityName = location.getCity();
        SpUtil.putString("location",cityName);
        locationTextView.setText(cityName);
    }

    /**
     * 处理back键消息
     */
    @Override
    public boolean handleBackPress() {
        // Returns true to consume the back key only while in search mode, closing the overlay;
        // false lets the host handle back normally.
        if(searchMode){
            searchMode = false;
            exitSearchMode();
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the page-change and text listeners after the base class tears down the view.
        super.onDestroyView();
        if(fitmentViewPager != null){
            fitmentViewPager.removeOnPageChangeListener(pageChangeListener);
            searchEdit.removeTextChangedListener(searchTextWatcher);
        }
    }

    /**
     * 打开直播间H5网页
     */
    private void openActiveWeb(String url,String title) {
        Intent intent = new Intent(activity, ActiveWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 调整底部指示器位置
     */
    private void adjustIndicator() {
        // Returns early when the views have not been found yet, which can happen if visibility
        // changes before initViews.
        if(myHouseTextView == null) return;
        // Uses measured widths, so the result is meaningful only after the tabs have been laid
        // out.
        int myHouseWidth = myHouseTextView.getMeasuredWidth();
        int findCaseWidth = findCaseTextView.getMeasuredWidth();
        // Distance between the two tab centres when 58dp separates the tabs; at density 2 with tab
        // widths of 100px and 120px, (100 + 120) / 2 + 116 = 226px.
        int trans = (myHouseWidth + findCaseWidth) / 2 + ViewUtil.dp2px(58);
        // Centres a 28dp span inside the first tab and adds a 20dp offset; at density 2 with a
        // 100px tab, (100 - 56) / 2 + 40 = 62px.
        int left = (myHouseWidth - ViewUtil.dp2px(28)) / 2 + ViewUtil.dp2px(20);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        lp.leftMargin = left;
        indicatorView.requestLayout();
        // Both values are cached, so later starts skip measuring and onPageScrolled can read the
        // travel distance.
        SpUtil.putInt("home_indicator_left", left);
        SpUtil.putInt("home_indicator_trans", trans);
    }

    /**
     * 打开共享工坊页面
     */
    private void openWorkShop() {
        startActivity(new Intent(activity, WorkShopActivity.class));
    }

    /**
     * 删除搜索历史记录
     */
    private void deleteSearchHistory() {
        // Sends an empty parameter map; on code 0 the records are reloaded so the emptied history
        // appears, otherwise the server's message is shown.
        HttpClient.post("https://app.example/homepages/deleteHistoryRecord", true, new HashMap(), new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String res) {
                LogUtil.log("-=-=删除历史记录-=-=",res);
                SimpleBean simpleBean = JsonUtil.fromJson(res,SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if(code == 0){
                    loadSearchRecords();
                }else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 进入搜索模式
     */
    private void enterSearchMode() {
        // History is re-fetched on every entry, so searches made elsewhere appear in the list.
        loadSearchRecords();
        searchMode = true;
        // The main content and refresh layout are hidden while the search bar and its content are
        // shown; exitSearchMode reverses each of these four views.
        originLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchContentScrollView.setVisibility(View.VISIBLE);
        // Opens the keyboard on the search field right away.
        ViewUtil.showSoftInput(searchEdit);
    }

    /**
     * 离开搜索模式
     */
    private void exitSearchMode() {
        // Resets the flag itself, so callers such as searchKeyword do not have to.
        searchMode = false;
        originLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        searchContentScrollView.setVisibility(View.GONE);
        ViewUtil.hideSoftInput(searchEdit);
    }

    /**
     * 打开查看所有案例页面
     */
    private void openAllCases() {
        startActivity(new Intent(activity, AllCaseActivity.class));
    }

    /**
     * 加载首页数据
     */
    private void loadHomeData() {
        // Four independent requests with no fixed completion order; each refreshes only its own
        // section.
        loadBanners();
        loadRecommendCases();
        loadRecommendWorkers();
        loadRecommendLogos();
    }

    /**
     * 根据屏幕宽度计算卡片尺寸
     */
    private void setFitmentCardSize() {
        // Card width is half of the screen width minus 50dp, with a 1.8 ratio; for example a
        // 1080px screen at density 3 gives (1080 - 150) / 2 = 465px.
        ViewUtil.setCardSize((ViewUtil.getScreenWidth() - ViewUtil.dp2px(50)) / 2, 1.8f);
    }

    /**
     * 设置Banner高度
     */
    private void setBannerHeight() {
        // Banner height is half the screen width, giving a 2:1 banner; a 1080px screen gives
        // 540px.
        int halfHeight = ViewUtil.getScreenWidth() / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
        lp.height = halfHeight;
        banner.requestLayout();
    }

    /**
     * 获取搜索历史记录及热门搜索
     */
    private void loadSearchRecords() {
        Map<String, String> params = new HashMap<>();
        // Fetches history and hot searches in one request with no parameters.
        HttpClient.get("https://app.example/homepages/searchRecord", false, params, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                LogUtil.log("-=-=获取历史记录及热门搜索=-==", res);
                HomeSearchbean searchbean = JsonUtil.fromJson(res, HomeSearchbean.class);
                int code = searchbean.getCode();
                String message = searchbean.getMessage();
                HomeSearchbean.SearchData searchData = searchbean.getData();
                if (code == 0) {
                    // Both lists are cleared before refilling, so missing data or a missing
                    // sublist leaves them empty rather than stale.
                    historyRecords.clear();
                    hotRecords.clear();
                    if (searchData != null) {
                        List<String> historyData = searchData.getHistoryRecord();
                        List<String> hotData = searchData.getHot();
                        if (historyData != null) {
                            historyRecords.addAll(historyData);
                        }
                        if (hotData != null) {
                            hotRecords.addAll(hotData);
                        }
                    }
                    // Redraws the tags only on code 0; on an error code the old tags stay and the
                    // message is shown.
                    refreshSearchTags();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onError(Exception ex) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 设置header viewpager page
     */
    private void initPageFragments() {
        // Fills the list with the two page fragments, in tab order: index 0 for the first tab and
        // index 1 for the second, matching switchTab.
        pageFragments.clear();
        pageFragments.add(fitmentHouseFragment);
        pageFragments.add(fitmentCaseFragment);
    }

    /**
     * 获取轮播图
     */
    private void loadBanners() {
        Map<String, String> params = new HashMap<>();
        // City, type and image type are sent as fixed values.
        params.put("systemCityId", "1");
        params.put("type", "0");
        params.put("scrollImageType", "0");
        HttpClient.get("https://app.example/manageScrollImage", false, params, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                LogUtil.log("-=-=获取首页轮播图-=-=", res);
                // Ends the refresh animation as soon as a reply arrives, before parsing; the error
                // path ends it too, with its second argument false.
                refreshLayout.finish(0, true, true);
                HomeImageBean bean = JsonUtil.fromJson(res, HomeImageBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    List<HomeImageBean.ItemImage> imageBeans = bean.getData();
                    // Both banner lists are cleared together so their indices stay aligned.
                    bannerUrls.clear();
                    bannerItems.clear();
                    if(imageBeans == null)return;
                    bannerItems.addAll(imageBeans);
                    for (int i = 0; i < imageBeans.size(); i++) {
                        HomeImageBean.ItemImage image = imageBeans.get(i);
                        if(image == null)return;
                        String imageUrl = image.getImageUrl();
                        bannerUrls.add(imageUrl);
                    }
                    // The banner is restarted with the new URL list after each successful load.
                    startBanner();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onError(Exception ex) {
                refreshLayout.finish(0, false, true);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 获取推荐实例
     */
    private void loadRecommendCases() {
        Map<String, String> params = new HashMap<>();
        // Same endpoint as the worker and brand loads; recommendType and the sub-type parameter
        // choose which kind of recommendation comes back.
        params.put("systemCityId", "1");
        params.put("recommendType", "2");
        params.put("exampleRecommendType", "1");
        HttpClient.get("https://app.example/systemRecommend", false, params, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                LogUtil.log("-=-=获取实例=-=-=", res);
                HomeRecommendCaseBean caseBean = JsonUtil.fromJson(res, HomeRecommendCaseBean.class);
                int code = caseBean.getCode();
                String message = caseBean.getMessage();
                if (code == 0) {
                    List<HomeRecommendCaseBean.RecommendCase> recommendCasesList = caseBean.getData();
                    // The list is emptied even when the reply carries no data, so refreshNormal
                    // then shows an empty row.
                    recommendCases.clear();
                    if (recommendCasesList != null) {
                        recommendCases.addAll(recommendCasesList);
                    }
                    refreshRecommendCases();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onError(Exception ex) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 获取推荐工种
     */
    private void loadRecommendWorkers() {
        Map<String, String> params = new HashMap<>();
        // Same request shape as loadRecommendCases, with its own type values.
        params.put("systemCityId", "1");
        params.put("recommendType", "0");
        params.put("workRecommendType", "0");
        HttpClient.get("https://app.example/systemRecommend", false, params, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                LogUtil.log("-=-=获取推荐工种-=-=", res);
                HomeWorkerBean bean = JsonUtil.fromJson(res, HomeWorkerBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    List<HomeWorkerBean.ItemWorker> workerList = bean.getData();
                    recommendWorkers.clear();
                    if (workerList != null) {
                        recommendWorkers.addAll(workerList);
                    }
                    refreshRecommendWorkers();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onError(Exception ex) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 获取推荐品牌
     */
    private void loadRecommendLogos() {
        Map<String, String> params = new HashMap<>();
        // Same request shape as loadRecommendCases, with its own type values.
        params.put("systemCityId", "1");
        params.put("recommendType", "1");
        params.put("goodRecommendType", "0");
        HttpClient.get("https://app.example/systemRecommend", false, params, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                LogUtil.log("-=-=-获取推荐品牌-=-=", res);
                HomeLogoBean bean = JsonUtil.fromJson(res, HomeLogoBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    List<HomeLogoBean.ItemLogo> logoList = bean.getData();
                    recommendLogos.clear();
                    if (logoList != null) {
                        recommendLogos.addAll(logoList);
                    }
                    refreshRecommendLogos();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onError(Exception ex) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 刷新搜索tag
     */
    private void refreshSearchTags() {
        // An empty history shows the placeholder text instead of the tag layout; the hot tags are
        // rebuilt either way.
        if (historyRecords == null || historyRecords.size() == 0) {
            noHistoryTextView.setVisibility(View.VISIBLE);
            historyTagLayout.setVisibility(View.GONE);
        } else {
            noHistoryTextView.setVisibility(View.GONE);
            historyTagLayout.setVisibility(View.VISIBLE);
            // A new adapter is built so the layout redraws from the refilled list.
            historyAdapter = new TagAdapter(activity, historyRecords);
            historyTagLayout.setAdapter(historyAdapter);
        }
        hotAdapter = new TagAdapter(activity, hotRecords);
        hotTagLayout.setAdapter(hotAdapter);
    }

    private void startBanner() {
        // Passes the URL list to the banner and starts it.
        banner.setImages(bannerUrls);
        banner.start();
    }

    /**
     * 刷新推荐实例数据
     */
    private void refreshRecommendCases() {
        // Does nothing if initData has not yet created the adapter.
        if(recommendCaseAdapter != null){
            recommendCaseAdapter.refreshNormal();
        }
    }

    /**
     * 刷新推荐工种
     */
    private void refreshRecommendWorkers() {
        // Does nothing if initData has not yet created the adapter.
        if(recommendWorkerAdapter != null){
            recommendWorkerAdapter.refreshNormal();
        }
    }
    /**
     * 刷新推荐品牌
     */
    private void refreshRecommendLogos() {
        // Does nothing if initData has not yet created the adapter.
        if(recommendLogoAdapter != null){
            recommendLogoAdapter.refreshNormal();
        }
    }

    /**
     * 打开案例实例web页面
     */
    private void openCaseInstanceWeb(String url, String title) {
        // Passes the title and the URL to the case web screen as extras.
        Intent intent = new Intent(activity, CaseInstanceWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 打开productDetail页面
     */
    private void openProductDetail(String productId) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        // The id must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise; banner items of type 1 pass their url field here.
        intent.putExtra("productId", Integer.parseInt(productId));
        startActivity(intent);
    }

    /**
     * 打开web页面
     */
    private void openWeb(String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        LogUtil.log("--url--",url);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Marks where the web screen was opened from, in addition to the title and URL.
        intent.putExtra("from", "INSTANCE");
        startActivity(intent);
    }

    /**
     * 搜索选中关键字
     */
    private void searchKeyword(String keyword) {
        Intent intent = new Intent(activity, HomeSearchActivity.class);
        intent.putExtra("searchText", keyword);
        startActivity(intent);
        // Search mode is left after the search screen starts, so coming back shows the normal home
        // content.
        exitSearchMode();
    }

    /**
     * 跳转到工种详情
     */
    private void openWorkerDetail(int pos) {
        // pos indexes recommendWorkers, the list the worker adapter was built with; the recommend
        // id is sent as the user id.
        HomeWorkerBean.ItemWorker itemWorker = recommendWorkers.get(pos);
        int userId = itemWorker.getRecommendId();
        int careerId = itemWorker.getCareerId();
        Intent intent = new Intent(activity, WorkerDetailActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("careerId", careerId);
        startActivity(intent);
    }

    /**
     * 打开直播间
     */
    private void openLiveBroadcast(int type) {
        long ts = System.currentTimeMillis();
        // The type argument becomes livebroadcasttype, and ts is signed the same way as in the
        // case links; the click handler passes 1.
        String url = "https://app.example/?type=4&livebroadcasttype=" + type + "&ts=" + ts + "&signa=" + App.getMd5ScurityNum(ts);
        openActiveWeb(url, "直播间");
    }

    /**
     * 打开完整案例列表页面
     */
    public void openCompleteHouseList() {
        // Public, unlike most other navigation helpers, so code outside this class can call it.
        startActivity(new Intent(activity, CompliteHouseListActivity.class));
    }

    /**
     * 打开全部工人列表页
     */
    public void openAllWorkers() {
        startActivity(new Intent(activity, AllWorkerActivity.class));
    }

    private void onBannerClick(int pos){
        // contentType 0 opens the url in a web page with the content text as title, and 1 treats
        // the url as a product id; other types do nothing.
        HomeImageBean.ItemImage bannerData = bannerItems.get(pos);
        String title = bannerData.getContent();
        String url = bannerData.getUrl();
        int type = bannerData.getContentType();
        if(type == 0){
            openWeb(url,title);
        }else if(type == 1){
            openProductDetail(url);
        }
    }

    /**
     * 切换viewpager tab
     */
    private void switchTab(int index){
        // Both labels are reset to the grey colour first, then only the chosen tab is set to the
        // dark colour.
        fitmentViewPager.setCurrentItem(index);
        myHouseTextView.setTextColor(activity.getResources().getColor(R.color.color_929292));
        findCaseTextView.setTextColor(activity.getResources().getColor(R.color.color_929292));
        switch (index){
            case 0:
                myHouseTextView.setTextColor(activity.getResources().getColor(R.color.color_232323));
                break;
            case 1:
                findCaseTextView.setTextColor(activity.getResources().getColor(R.color.color_232323));
                break;
        }
    }
}
