/*
 * Pages through the case images passed in as a serializable extra, showing an "n/total" counter
 * and a horizontal product strip that slides away when an image is tapped. Whenever a page is
 * selected or the activity resumes, loadImage stores that image's URL in imageUrl. It then asks
 * the server whether the user is logged in; if so, it asks whether the image is collected and sets
 * the star icon, and if not, it opens LoginActivity. The star icon either adds the current image
 * to collections or removes it, depending on the collected flag, and the share icon shares the
 * current image URL.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.ImagePagerAdapter;
import com.garmevan.hsluser.adapter.ProductListAdapter;
import com.garmevan.hsluser.bean.CaseImageBean;
import com.garmevan.hsluser.bean.ProductListBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.ShareManager;
import com.garmevan.hsluser.util.ItemNameProvider;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CasePhotoActivity extends BaseActivity {

    private LinearLayout parentLayout;
    private RelativeLayout topLeftLayout;
    private ImageView topLeftIv;
    private ImageView topFirstIv;
    private ImageView topSecondIv;
    private ImageView topRightIv;
    private ViewPager photoPager;
    private RecyclerView productRecycler;
    private List<CaseImageBean.CaseImage.ImagesBean> imageList;
    private ProductListAdapter productAdapter;
    private List<ProductListBean.ItemProduct.Product> products = new ArrayList<>();
    private String imageUrl;
    /**
     * True while the product strip is showing. Each image tap flips it.
     */
    private boolean panelExpanded = true;
    private TextView numStatus;
    /**
     * Stays null until a status check succeeds. Every test treats null the same as not collected.
     */
    private Boolean collected;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                // Shares whatever imageUrl the last loadImage stored. It is null if no page has
                // been loaded yet.
                case R.id.id_top_right_iv:
                    showShareDialog(imageUrl);
                    break;
                case R.id.id_top_second_iv:
                    // A null or false flag both lead to the add request.
                    if (collected != null && collected) {
                        cancelCollect(imageUrl);
                    } else {
                        collectImage(imageUrl);
                    }
                    break;
            }
        }
    };

    /**
     * Posts the image URL as "content" together with a fixed type value. A code of 0 marks the
     * image as collected, turns the star red and replaces the server message with a local success
     * text. Any other code shows the server message. An unparsable response shows nothing.
     */
    private void collectImage(final String imageUrl) {

        Map<String, Object> params = new HashMap<>();
        params.put("content", imageUrl);
        params.put("type", 3);

        HttpClient.post("https://app.service.example/userCollections", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=添加图片收藏-=-=", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    if (code == 0) {
                        collected = true;
                        topSecondIv.setImageResource(R.drawable.ic_star_red);
                        msg = "收藏成功!";
                    }
                    showToast(msg);
                }
            }
        });
    }

    private void cancelCollect(String imageUrl) {
        Map<String, Object> params = new HashMap<>();
        // The removal request identifies the image under the key "imageUrl", not the "content" key
        // used when adding.
        params.put("imageUrl", imageUrl);
        HttpClient.delete("https://app.service.example/userCollections", true, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=取消图片收藏-=-=", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    // Only code 0 flips the flag and turns the star gray. Any other code leaves
                    // the state unchanged and shows the server message.
                    if (code == 0) {
                        collected = false;
                        topSecondIv.setImageResource(R.drawable.ic_star_gray);
                        showToast("取消收藏成功!");
                    } else {
                        showToast(msg);
                    }

                }
            }

            @Override
            public void onFailure(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * On code 0 the server's data value becomes the collected flag, and a null value shows the
     * gray star. A network failure shows the error toast and leaves the star as it was.
     */
    public void checkCollectedStatus(final String imageUrl) {

        Map<String, Object> params = new HashMap<>();
        params.put("imageUrl", imageUrl);
        HttpClient.get("https://app.service.example/userCollections/isCollected", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=获取图片收藏状态-=-=", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    Boolean data = (Boolean) bean.getData();

                    if (code == 0) {
                        collected = data;
                        topSecondIv.setImageResource(collected !=null && collected ?R.drawable.ic_star_red :R.drawable.ic_star_gray);
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * A status check happens only if this call succeeds with code 0 and data true. A network
     * failure here is only logged, with no toast, so the star keeps its previous icon. When the
     * user is not logged in, LoginActivity is opened; coming back runs onResume, which repeats the
     * check for the current page.
     */
    private void checkLoginThenRun(final String imageUrl) {

        HttpClient.get("https://app.service.example/users/isLogin", true, new HashMap<String, Object>(), new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.log("-=-isLogin_error=--", e.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-isLogin_response=--", response);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                if (bean == null) {
                    return;
                }
                int code = bean.getCode();
                String msg = bean.getMessage();
                Boolean data = (Boolean) bean.getData();
                if (code == 0) {
                    if (data != null && data) {
                        checkCollectedStatus(imageUrl);
                    } else {
                        showToast("请先登录!");
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    showToast(msg);
                }
            }
        });

    }

    private void showShareDialog(String imageUrl) {
        List<Map<String, Object>> list = ItemNameProvider.getShareItems();
        SharePopup.show(context, topLeftLayout, list, new SharePopup.OnMenuItemSelectListener() {
            @Override
            public void onItemSelected(String name) {
                // The URL captured here is the one passed in when the popup opened, so a later
                // page change does not alter what gets shared.
                ShareManager.getInstance().shareImage(context, imageUrl, name);
            }
        });
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The counter is 1-based, so position 0 of 5 images shows "1/5".
            numStatus.setText(((position + 1) + "/" + imageList.size()));
            loadImage(position);
        }
    };

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
            // The position indexes the same products list that was handed to the adapter.
            int productId = products.get(position).getId();
            openProductDetail(productId);
        }

    };

    private void openProductDetail(int productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("productId", productId);
        context .startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard avoids get(0) on a missing or empty list. onResume also covers the first page,
        // which onPageSelected does not report when the adapter is first set.
        if (imageList != null && imageList.size() != 0) {
            loadImage(photoPager.getCurrentItem());
        }
    }

    private void loadImage(int position) {
        // The URL is stored in the field before the login check starts, so the star and share
        // handlers act on this image while the requests are still running.
        imageUrl = imageList.get(position).getImageUrl();
        checkLoginThenRun(imageUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_photo;
    }

    @Override
    protected void initViews() {
        parentLayout = (LinearLayout) findView(R.id.id_parent_layout);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        topLeftIv = (ImageView) findView(R.id.id_top_left_iv);
        topFirstIv = (ImageView) findView(R.id.id_top_first_iv);
        topSecondIv = (ImageView) findView(R.id.id_top_second_iv);
        topRightIv = (ImageView) findView(R.id.id_top_right_iv);
        photoPager = (ViewPager) findView(R.id.id_photo_viewpager);
        productRecycler = (RecyclerView) findView(R.id.id_product_recyclerview);
        numStatus = (TextView) findView(R.id.id_num_status);
        ViewUtil.setupTextViews(numStatus);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Lays the products out in one horizontal row along the bottom.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRecycler.setLayoutManager(layoutManager);

        // The header starts fully transparent over the photos, with white icons and a gray star.
        parentLayout.getBackground().mutate().setAlpha(0);
        topLeftIv.setImageResource(R.drawable.ic_arrow_left_white);
        topFirstIv.setImageResource(R.drawable.ic_threed_white);
        topSecondIv.setImageResource(R.drawable.ic_star_gray);
        topRightIv.setImageResource(R.drawable.ic_transpond_white);

        topFirstIv.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // An unchecked cast of the extra. The result is null when the extra is absent, and the
        // counter stays hidden for a null or empty list.
        imageList = (List<CaseImageBean.CaseImage.ImagesBean>) getIntent().getSerializableExtra("imageList");
        numStatus.setVisibility(imageList == null || imageList.size() == 0 ?View.GONE :View.VISIBLE);
        if (imageList != null && imageList.size() != 0) {
            numStatus.setText((1 + "/" + imageList.size()));
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(context, imageList);
        adapter.setImagePagerListener(new ImagePagerAdapter.ImagePagerListener() {
            @Override
            public void onImageSelected(String imageUrl) {

            }

            @Override
            public void onImageClick() {
                // 点击图片时滑出或收回底部商品列表
                int bottomMargin = productRecycler.getMeasuredHeight();
                // The strip's measured height is used as the slide distance, so translating by it
                // moves the strip fully below its resting place. Translating back to 0 returns it,
                // each time over 200 ms.
                if (panelExpanded) {
                    com.nineoldandroids.view.ViewPropertyAnimator.animate(productRecycler).translationY(bottomMargin).setDuration(200L);
                } else {
                    com.nineoldandroids.view.ViewPropertyAnimator.animate(productRecycler).translationY(0f).setDuration(200L);
                }
                // The flag flips as soon as the animation starts, so a second tap during those 200
                // ms reverses the strip toward its other position.
                panelExpanded = !panelExpanded;
            }
        });
        photoPager.setAdapter(adapter);

        productAdapter = new ProductListAdapter(context, products);
        productAdapter.setOnRItemClickListener(itemClickListener);
        productRecycler.setAdapter(productAdapter);
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        // The star and share clicks are bound on the icons themselves, while back is bound on its
        // surrounding layout, matching the ids tested in the click listener.
        topSecondIv.setOnClickListener(clickListener);
        topRightIv.setOnClickListener(clickListener);
        photoPager.addOnPageChangeListener(pageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener so that no later page event reaches this finished activity.
        if (null != photoPager) {
            photoPager.removeOnPageChangeListener(pageListener);
        }
    }

}
