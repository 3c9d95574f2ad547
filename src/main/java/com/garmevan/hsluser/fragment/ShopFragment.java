/*
 * Builds the shop home page from network data and sends taps on it to other screens. initViews
 * finds the views, sets up the banner, the two horizontal recommendation lists with their
 * adapters, and sizes the banner. initData calls loadAllData, and each request's callback fills
 * its own field and then draws it: bannerImages, shopImages, marqueeItems, or an adapter or tile
 * image. The click handlers read those same fields by position, so a tap resolves against whatever
 * the latest response stored. Every callback uses views and adapters that initViews assigns, so
 * initViews must have run before any response arrives.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FineGoodsAdapter;
import com.garmevan.hsluser.adapter.HotRecommendAdapter;
import com.garmevan.hsluser.activity.MarketActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.ShopCarActivity;
import com.garmevan.hsluser.activity.WebActivity;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.FineGoodsBean;
import com.garmevan.hsluser.bean.ShopDepartBean;
import com.garmevan.hsluser.bean.ShopImageBean;
import com.garmevan.hsluser.bean.ShopMarqueeBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.GlideImageLoader;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.garmevan.hsluser.view.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 商城首页
 */
public class ShopFragment extends BaseFragment {
    private TextView titleText; // 中间标题
    private ImageView topRightImage; //右上角小图标
    private LogoSmartRefreshLayout refreshLayout;
    private Banner banner; // 轮播图
    private ImageView shopImage;
    private ImageView shopImage1;
    private ImageView shopImage2;
    private TextView shopText;
    private TextView shopText1;
    private TextView shopText2;
    private MarqueeView marqueeView; // 跑马灯
    private TextView fineGoodsTitle;
    private RecyclerView fineGoodsRecycler;
    private TextView fineGoodsMore;
    private RecyclerView hotRecommendRecycler; // 热门好物
    private TextView hotRecommendTitle; // 热门好物

    private LinearLayout shopType0;
    private LinearLayout shopType1;
    private LinearLayout shopType2;
    private LinearLayout shopType3;
    private LinearLayout shopType4;

    private ImageView shopTypeImage;
    private ImageView shopTypeImage1;
    private ImageView shopTypeImage2;
    private ImageView shopTypeImage3;
    private ImageView shopTypeImage4;

    /**
     * Kept in step with bannerImages: loadBanners adds to both lists in the same pass, so index i
     * in one matches index i in the other.
     */
    private List<String> bannerImageUrls = new ArrayList<>(); // 轮播图地址
    /**
     * Texts handed to the marquee, in response order. A single item is stored twice.
     */
    private List<String> marqueeTexts = new ArrayList<>();
    private List<FineGoodsBean.DataBean> fineGoods = new ArrayList<>();
    private FineGoodsAdapter fineGoodsAdapter; // 精选商品列表适配器
    /** 热门好物列表适配器 */
    private HotRecommendAdapter hotRecommendAdapter;

    private List<Map<String, Object>> extraDataMaps = new ArrayList<>();
    /**
     * Holds only the banner entries that have a non-empty image URL, in the order the banner shows
     * them, so a banner position can index this list directly.
     */
    private List<ShopImageBean.ShopImage> bannerImages = new ArrayList<>();
    /**
     * Partner entries in response order. Only the first three are shown or clickable, through
     * showShopImages and clickListener.
     */
    private List<ShopImageBean.ShopImage> shopImages = new ArrayList<>();
    /**
     * Replaced by each successful marquee response rather than cleared and refilled.
     * onMarqueeClicked indexes it by the marquee position.
     */
    private List<ShopMarqueeBean.ItemMarquee> marqueeItems = new ArrayList<>();
    /**
     * One listener serves every clickable view here and dispatches on the view id. The three
     * shop-image cases read shopImages at fixed indexes 0, 1 and 2, so they do nothing until
     * loadPartners has stored the three entries that showShopImages shows.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.id_shop_image:
                    // get(0) needs only one entry, but all three places are drawn only when at
                    // least three exist, so each case asks for three.
                    if (shopImages.size() < 3) {
                        break;
                    }
                    ShopImageBean.ShopImage shopImage = shopImages.get(0);
                    int contentType = shopImage.getContentType(); // 内容类型
                    // Content type 3 opens the market at position 0. Any other type only shows a
                    // toast, and each of the three places follows the same rule.
                    if (contentType == 3) {
                        openMarket(0);
                    }else {
                        showToast("敬请期待");
                    }
                    break;
                case R.id.id_shop_image1:
                    if (shopImages.size() < 3) {
                        break;
                    }
                    ShopImageBean.ShopImage shopImage1 = shopImages.get(1);
                    int contentType1 = shopImage1.getContentType(); // 内容类型
                    if (contentType1 == 3) {
                        openMarket(0);
                    }else {
                        showToast("敬请期待");
                    }
                    break;
                case R.id.id_shop_image2:
                    if (shopImages.size() < 3) {
                        break;
                    }
                    ShopImageBean.ShopImage shopImage2 = shopImages.get(2);
                    int contentType2 = shopImage2.getContentType(); // 内容类型
                    if (contentType2 == 3) {
                        openMarket(0);
                    }else {
                        showToast("敬请期待");
                    }
                    break;
                case R.id.id_top_right_iv: // 商城购物车
                    openShopCart();
                    break;
                // Each category tile opens MarketActivity with its own position extra: tiles 0 to
                // 4 map to 0, 5, 3, 7 and 4 in that order.
                case R.id.id_shop_type_0:
                    openMarket(0);
                    break;
                case R.id.id_shop_type_1:
                    openMarket(5);
                    break;
                case R.id.id_shop_type_2:
                    openMarket(3);
                    break;
                case R.id.id_shop_type_3:
                    openMarket(7);
                    break;
                case R.id.id_shop_type_4:
                    openMarket(4);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pulling down reruns loadAllData, so all ten requests are sent again.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {

        /** 开始刷新 */
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            loadAllData();
        }
    };
    /** 轮播图点击监听 */
    private com.youth.banner.listener.OnBannerListener bannerListener = new com.youth.banner.listener.OnBannerListener() {

        @Override
        public void OnBannerClick(int position) {
            // The banner's position indexes bannerImages, which holds only the entries whose URLs
            // the banner shows.
            onBannerClicked(position);
        }
    };
    /** 轮播图翻页监听 */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every page change posts the plain string "banner_change" on the default EventBus, so
            // subscribers to String events receive it on each swipe or auto-scroll.
            EventBus.getDefault().post("banner_change");
        }
    };
    private MarqueeView.OnItemClickListener marqueeClickListener = new MarqueeView.OnItemClickListener() {
        @Override
        public void onItemClick(int position, TextView textView) {
            // Only the position is used. The clicked TextView is ignored because the item's data
            // comes from marqueeItems.
            onMarqueeClicked(position);
        }
    };

    /** 内部网页加载 */
    private void openWebPage(String url, String title) {
        // WebActivity receives the "title" and "url" extras, and null values are passed through
        // as they are.
        Intent loadPageIntent = new Intent(activity, WebActivity.class);
        loadPageIntent.putExtra("title", title); // 内部网页标题
        loadPageIntent.putExtra("url", url);
        startActivity(loadPageIntent);
    }

    /** 加载所有网络数据 */
    private void loadAllData() {
        // All ten requests are asynchronous and independent, so their responses can arrive in any
        // order. Each callback only touches its own lists and views.
        loadBanners(); // 获取轮播图
        loadPartners(); // 获取商城合作
        loadMarquee(); // 获取跑马灯文字

        // Types 1 and 2 fill the hot and fine adapters. Types 3 to 7 below each set one category
        // tile image, from shopTypeImage to shopTypeImage4 in order.
        loadRecommend(1); // 获取热门好物
        loadRecommend(2); // 获取精选商品

        // 获取各分类图片
        loadRecommend(3);
        loadRecommend(4);
        loadRecommend(5);
        loadRecommend(6);
        loadRecommend(7);

    }

    /** 获取商城轮播图 */
    private void loadBanners() {
        // All three requests to this endpoint fix systemCityId at 1. Only type and scrollImageType
        // tell them apart: this one sends 1 and 0, loadMarquee sends 1 and 1, and loadPartners
        // sends type 2.
        Map params = new HashMap<>();
        params.put("systemCityId", "1");
        params.put("type", "1");
        params.put("scrollImageType", "0");

        HttpClient.request("https://api.backend.example/manageScrollImage", false, params,
                new HttpCallback() {

                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                        // Only loadBanners and loadPartners close the refresh indicator, passing
                        // false on failure and true on success. Whichever of the two answers first
                        // ends the pull-down; the marquee and recommend requests never touch it.
                        refreshLayout.finish(0, false, true);
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        LogUtil.log("-=-=获取商城轮播图=-=-=", responseStr);
                        refreshLayout.finish(0, true, true);

                        ShopImageBean imageBean = JsonUtil.fromJson(responseStr, ShopImageBean.class);
                        int code = imageBean.getCode();
                        String message = imageBean.getMessage();
                        // Code 0 is the success case. Any other code shows the server's message,
                        // and the lists and banner keep their previous content.
                        if (code == 0) {
                            List<ShopImageBean.ShopImage> images = imageBean.getData();
                            // The banner reports a position that onBannerClicked uses to index
                            // bannerImages, so both lists skip the entries with an empty URL.
                            bannerImageUrls.clear();
                            bannerImages.clear();
                            if (images != null) {
                                for (int i = 0; i < images.size(); i++) {
                                    ShopImageBean.ShopImage shopImage = images.get(i);
                                    if (shopImage == null) {
                                        return;
                                    }
                                    String imageUrl = shopImage.getImageUrl();
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        bannerImageUrls.add(imageUrl);
                                        bannerImages.add(shopImage);
                                    }
                                }
                                // showBanner runs even when every URL was empty, so the banner can
                                // be restarted with an empty list.
                                showBanner();
                            }
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    /** 获取商城合作*/
    private void loadPartners() {
        Map params = new HashMap<>();
        params.put("systemCityId", "1");
        params.put("type", "2");

        HttpClient.request("https://api.backend.example/manageScrollImage", false, params,
                new HttpCallback() {

                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                        refreshLayout.finish(0, false, true);
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        LogUtil.log("-=-=获取商城合作=-=-=", responseStr);
                        refreshLayout.finish(0, true, true);

                        ShopImageBean imageBean = JsonUtil.fromJson(responseStr, ShopImageBean.class);
                        int code = imageBean.getCode();
                        String message = imageBean.getMessage();
                        if (code == 0) {
                            // The old entries are dropped before the null check. A null data list
                            // therefore leaves shopImages empty, so the shop-image taps do nothing
                            // while the images already on screen stay.
                            shopImages.clear();
                            List<ShopImageBean.ShopImage> images = imageBean.getData();
                            if (images != null) {
                                shopImages.addAll(images);
                                // Drawing depends on at least three entries. With fewer,
                                // showShopImages leaves the places unchanged, but clicks still
                                // read the new list.
                                showShopImages();
                            }
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    /** 显示商城合作的图片和文字 */
    private void showShopImages() {
        // The three places are filled only from three entries: a shorter list leaves them as
        // they were.
        if (shopImages.size() >= 3) {
            ImageLoader.load(activity, shopImages.get(0).getImageUrl(), shopImage);
            ImageLoader.load(activity, shopImages.get(1).getImageUrl(), shopImage1);
            ImageLoader.load(activity, shopImages.get(2).getImageUrl(), shopImage2);
            Glide.with(activity)
                .load(shopImages.get(0).getImageUrl())
                .into(shopImage);
            // Each caption is the content field of the same entry whose image fills the place
            // above it.
            shopText.setText(shopImages.get(0).getContent());
            shopText1.setText(shopImages.get(1).getContent());
            shopText2.setText(shopImages.get(2).getContent());
        }
    }

    /** 显示轮播图 */
    private void showBanner() {
        // The images are loaded through the GlideImageLoader and the 3000 ms interval set in
        // initViews. start has to follow setImages so the banner is built from the new list.
        banner.setImages(bannerImageUrls);
        banner.start();
    }

    /** 获取跑马灯文字 */
    private void loadMarquee() {
        Map params = new HashMap<>();
        params.put("systemCityId", "1");
        params.put("type", "1");
        params.put("scrollImageType", "1");

        HttpClient.request("https://api.backend.example/manageScrollImage", false, params,
                new HttpCallback() {

                    @Override
                    public void onFailure(Exception e) {
                        // A failure here only shows a toast. The marquee keeps its old texts and
                        // the refresh indicator is left to the banner and partner requests.
                        showToast("网络异常，请稍后重试!");
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        LogUtil.log("-=-=-获取跑马灯文字-=-=", responseStr);
                        ShopMarqueeBean marqueeBean = JsonUtil.fromJson(responseStr, ShopMarqueeBean.class);
                        if (marqueeBean != null) {
                            int code = marqueeBean.getCode();
                            String message = marqueeBean.getMessage();
                            if (code == 0) {
                                // The field is reassigned before the size check, so
                                // onMarqueeClicked indexes the newest list even when the texts are
                                // not rebuilt.
                                marqueeItems = marqueeBean.getData();
                                // With a null or empty list, marqueeTexts and the running marquee
                                // stay as they were.
                                if (marqueeItems != null && marqueeItems.size() > 0) {
                                    marqueeTexts.clear();
                                    for (int i = 0; i < marqueeItems.size(); i++) {
                                        ShopMarqueeBean.ItemMarquee itemTick = marqueeItems.get(i);
                                        if (itemTick == null) {
                                            return;
                                        }
                                        String content = itemTick.getContent();
                                        marqueeTexts.add(content);
                                        // A one-item list is added twice, so ["A"] becomes ["A",
                                        // "A"]. The position wrap in onMarqueeClicked maps both
                                        // back to index 0.
                                        if (marqueeItems.size() == 1) {
                                            marqueeTexts.add(content);
                                        }
                                    }
                                    showMarquee();
                                }
                            } else {
                                showToast(message);
                            }
                        }
                    }
                });
    }

    /** 显示跑马灯文字 */
    private void showMarquee() {
        marqueeView.startWithList(marqueeTexts);
    }

    /** 打开商城购物车 */
    private void openShopCart() {
        Intent intent = new Intent(activity, ShopCarActivity.class);
        startActivity(intent);
    }

    /** 打开商城列表页面 */
    private void openMarket(int position) {
        Intent intent = new Intent(activity, MarketActivity.class);
        // MarketActivity reads this position extra. The callers here pass 0, 3, 4, 5 or 7.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /** 打开商品详情 */
    private void openProductDetail(String productId) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        // The product id arrives as the banner's or marquee item's url string and is sent as an
        // int extra. It must be a decimal integer, or parseInt throws NumberFormatException.
        intent.putExtra("productId", Integer.parseInt(productId));
        startActivity(intent);
    }

    /** Banner点击事件：区别在网页或商品 */
    private void onBannerClicked(int position) {

        // The position matches an index of bannerImages because loadBanners filled it together
        // with the URL list the banner shows.
        ShopImageBean.ShopImage bannerImage = bannerImages.get(position);
        String bannerUrl = bannerImage.getUrl();
        String bannerContent = bannerImage.getContent();
        int contentType = bannerImage.getContentType();
        // Only content types 0 and 1 act. The url field is a web address for type 0 and a product
        // id for type 1, and any other type does nothing.
        if (contentType == 0) { // 0：网页
            openWebPage(bannerUrl, bannerContent);
        }else if (contentType == 1) { // 1：商品
            openProductDetail(bannerUrl);
        }
    }

    /** Marquee点击事件：区别在网页或商品 */
    private void onMarqueeClicked(int position) {
        // A single item is shown twice, so the position wraps over the items.
        ShopMarqueeBean.ItemMarquee itemMarquee = marqueeItems.get(position % marqueeItems.size());
        // Example: a single item shown as two texts gives positions 0 and 1, and 1 % 1 = 0, so
        // both open the same item.
        String marqueeUrl = itemMarquee.getUrl();
        String marqueeContent = itemMarquee.getContent();
        int contentType = itemMarquee.getContentType();
        // Same dispatch as onBannerClicked: type 0 opens the web page with the item's content as
        // its title, type 1 opens the product, and other types are ignored.
        if (contentType == 0) { // 0：网页
            openWebPage(marqueeUrl, marqueeContent);
        }else if (contentType == 1) { // 1：商品
            openProductDetail(marqueeUrl);
        }
    }

    /** 获取系统推荐商品，type 为推荐类别 */
    private void loadRecommend(final int type) {
        // recommendType is fixed at 1, and goodRecommendType carries the type. The final parameter
        // lets each callback know which list or tile to fill.
        Map params = new HashMap<>();
        params.put("systemCityId", "1");
        params.put("recommendType", "1");
        params.put("goodRecommendType", type);

        HttpClient.request("https://api.backend.example/systemRecommend", false, params,
                new HttpCallback() {

                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        LogUtil.log("-=-=获取一楼商品信息=-=-", responseStr);
                        ShopDepartBean shopDepartBean = JsonUtil.fromJson(responseStr, ShopDepartBean.class);
                        if (shopDepartBean != null) {
                            int code = shopDepartBean.getCode();
                            String message = shopDepartBean.getMessage();
                            if (code == 0) {
                                List<ShopDepartBean.ItemDepart> itemDeparts = shopDepartBean.getData();
                                if (itemDeparts != null) {
                                    // Types 3 to 7 only use the first item's image: an empty list
                                    // leaves their image as it was.
                                    if (type > 2 && itemDeparts.size() == 0) {
                                        return;
                                    }
                                    // Types 1 and 2 hand the whole list, which may be empty, to an
                                    // adapter. Types 3 to 7 load only item 0's image into one
                                    // tile; an unknown type does nothing.
                                    switch (type) {
                                        case 1: // 热门好物
                                            hotRecommendAdapter.setData(itemDeparts);
                                            break;
                                        case 2: // 精选商品
                                            fineGoodsAdapter.setData(itemDeparts);
                                            break;
                                        case 3:
                                            ImageLoader.load(activity, itemDeparts.get(0).getImageUrl(), shopTypeImage);
                                            break;
                                        case 4:
                                            ImageLoader.load(activity, itemDeparts.get(0).getImageUrl(), shopTypeImage1);
                                            break;
                                        case 5:
                                            ImageLoader.load(activity, itemDeparts.get(0).getImageUrl(), shopTypeImage2);
                                            break;
                                        case 6:
                                            ImageLoader.load(activity, itemDeparts.get(0).getImageUrl(), shopTypeImage3);
                                            break;
                                        case 7:
                                            ImageLoader.load(activity, itemDeparts.get(0).getImageUrl(), shopTypeImage4);
                                            break;
                                        default:
                                            break;
                                    }
                                }else {
                                    showToast(message);
                                }
                            }
                        }
                    }
                });
    }

    /** 根据屏幕宽度重置轮播图高度 */
    private void adjustBannerHeight() {
        // 适配不同手机宽度，使Banner图高度是宽度的一半
        int height = ViewUtil.getScreenWidth() / 2;
        // The cast requires the banner's parent to be a LinearLayout, or it throws
        // ClassCastException. Example: a 1080 px wide screen gives a 540 px tall banner.
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        bannerParams.height = height;
        // The new height is only applied at the next layout pass, so requestLayout is needed after
        // changing the params.
        banner.requestLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_layout;
    }

    @Override
    protected void initViews(){
        LinearLayout shopLayout = (LinearLayout) findView(R.id.id_shop_layout);

        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_shop_smart_refresh);
        titleText = (TextView) findView(R.id.id_top_center_tv); // 头部标题栏
        topRightImage = (ImageView) findView(R.id.id_top_right_iv); // 头部购物车
        //定位Banner控件
        banner = (Banner) findView(R.id.id_shop_banner);
        shopImage = (ImageView) findView(R.id.id_shop_image);
        shopImage1 = (ImageView) findView(R.id.id_shop_image1);
        shopImage2 = (ImageView) findView(R.id.id_shop_image2);
        shopText = (TextView) findView(R.id.id_shop_text);
        shopText1 = (TextView) findView(R.id.id_shop_text1);
        shopText2 = (TextView) findView(R.id.id_shop_text2);
        marqueeView = (MarqueeView) findView(R.id.id_textview_ad_view); // 跑马灯

        fineGoodsMore = (TextView) findView(R.id.id_finegoods_more);
        fineGoodsTitle = (TextView) findView(R.id.id_shop_finegoods);
        fineGoodsRecycler = (RecyclerView) findView(R.id.id_finegoods_recyclerview);
        hotRecommendRecycler = (RecyclerView) findView(R.id.id_shop_hot_recommend_rv); // 热门好物
        hotRecommendTitle = (TextView) findView(R.id.id_hot_recommend); // 热门好物
        // Each RecyclerView gets its own LinearLayoutManager, because one manager can serve only
        // one RecyclerView. Both lists scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        fineGoodsRecycler.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        hotRecommendRecycler.setLayoutManager(layoutManager1);

        ViewUtil.setTitleStyle(fineGoodsTitle, hotRecommendTitle);

        shopType0 = (LinearLayout) findView(R.id.id_shop_type_0);
        shopType1 = (LinearLayout) findView(R.id.id_shop_type_1);
        shopType2 = (LinearLayout) findView(R.id.id_shop_type_2);
        shopType3 = (LinearLayout) findView(R.id.id_shop_type_3);
        shopType4 = (LinearLayout) findView(R.id.id_shop_type_4);

        shopTypeImage = (ImageView) findView(R.id.id_shop_type_image);
        shopTypeImage1 = (ImageView) findView(R.id.id_shop_type_image1);
        shopTypeImage2 = (ImageView) findView(R.id.id_shop_type_image2);
        shopTypeImage3 = (ImageView) findView(R.id.id_shop_type_image3);
        shopTypeImage4 = (ImageView) findView(R.id.id_shop_type_image4);

        //设置标题栏
        titleText.setText("商城");
        titleText.setTextColor(getResources().getColor(R.color.color_333333));
        topRightImage.setImageResource(R.drawable.ic_me_shop_car);
        // Only pull-down refresh is used on this page, so load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播间隔时间
        banner.setDelayTime(3000);
        // Both adapters start without data. Recommend types 2 and 1 later fill them through
        // setData, so they must exist before those responses arrive.
        fineGoodsAdapter = new FineGoodsAdapter(activity, null);
        fineGoodsRecycler.setAdapter(fineGoodsAdapter);

        ViewUtil.setTitleStyle(titleText);
        hotRecommendAdapter = new HotRecommendAdapter(activity, null);
        hotRecommendRecycler.setAdapter(hotRecommendAdapter);

        adjustBannerHeight(); // 根据屏幕宽度重置轮播图高度

    }

    @Override
    protected void initData() {
        // There is no paging state, so the first load and every pull-down run the same method.
        loadAllData();
    }

    @Override
    protected void setListeners() {
        // The three shop images are clickable before partner data arrive. The size check in
        // clickListener makes those early taps do nothing.
        refreshLayout.setOnRefreshListener(refreshListener);
        banner.setOnBannerListener(bannerListener);//监听
        marqueeView.setOnItemClickListener(marqueeClickListener);
        topRightImage.setOnClickListener(clickListener);
        shopType0.setOnClickListener(clickListener);
        shopType1.setOnClickListener(clickListener);
        shopType2.setOnClickListener(clickListener);
        shopType3.setOnClickListener(clickListener);
        shopType4.setOnClickListener(clickListener);

        shopImage.setOnClickListener(clickListener);
        shopImage1.setOnClickListener(clickListener);
        shopImage2.setOnClickListener(clickListener);
    }
}
