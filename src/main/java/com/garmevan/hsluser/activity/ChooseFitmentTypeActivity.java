/*
 * Lets the user choose between home and office fitment, each shown in its own two-page ViewPager
 * with a full page at index 0 and a simple page at index 1. initFragments fills the two fragment
 * lists in that order, and initData hands each list to a pager adapter. The click listener sends
 * taps on the tab layouts to switchHomeTab or switchOfficeTab, which restyle that pane's tabs and
 * turn its pager to the matching page. A banner image for the top of the screen is fetched from
 * the server once the pagers are set up.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentPagerAdapter;
import com.garmevan.hsluser.bean.FitmentTitleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.HomeFitmentFragment;
import com.garmevan.hsluser.fragment.HomeFitmentSimpleFragment;
import com.garmevan.hsluser.fragment.OfficeFitmentFragment;
import com.garmevan.hsluser.fragment.OfficeFitmentSimpleFragment;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseFitmentTypeActivity extends BaseActivity {

    private ImageView topLeftIcon;
    private RelativeLayout topLeftLayout;
    private TextView topCenterText;

    private ImageView titleImage;

    private ImageView homeAllIcon;
    private TextView homeAllText;
    private ImageView homeSimpleIcon;
    private TextView homeSimpleText;
    private View homeAllIndicator;
    private View homeSimpleIndicator;
    private ViewPager homeViewPager;

    private ImageView officeAllIcon;
    private TextView officeAllText;
    private ImageView officeSimpleIcon;
    private TextView officeSimpleText;
    private View officeAllIndicator;
    private View officeSimpleIndicator;
    private ViewPager officeViewPager;

    private LinearLayout homeAllLayout;
    private LinearLayout homeSimpleLayout;
    private LinearLayout officeAllLayout;
    private LinearLayout officeSimpleLayout;

    /**
     * Page lists for the two pagers; position in the list is the page index that the tab switchers
     * select, so the full fragment must stay first and the simple one second.
     */
    private List<BaseFragment> homeFragments;
    private List<BaseFragment> officeFragments;

    /**
     * Created once with the activity object, so calling initFragments again reuses these instances
     * instead of building new fragments.
     */
    private HomeFitmentFragment homeFitmentFragment = new HomeFitmentFragment();
    private HomeFitmentSimpleFragment homeSimpleFragment = new HomeFitmentSimpleFragment();
    private OfficeFitmentFragment officeFitmentFragment = new OfficeFitmentFragment();
    private OfficeFitmentSimpleFragment officeSimpleFragment = new OfficeFitmentSimpleFragment();

    /**
     * A null item is ignored; otherwise its URL is loaded into the banner view, leaving the
     * current image in place if nothing arrives.
     */
    private void loadTitleImage(FitmentTitleBean.ItemTitle titleBean) {
        if (titleBean == null) {
            return;
        }
        String imageUrl = titleBean.getImageUrl();
        ImageLoader.load(this, imageUrl, titleImage);
    }

    /**
     * Both home tabs are first painted gray with a light indicator, then only the chosen one is
     * painted red, so the previously selected tab always loses its highlight. The page index (0
     * full, 1 simple) relies on the order set in initFragments.
     */
    private void switchHomeTab(boolean isAll) {
        homeAllIcon.setImageResource(R.drawable.ic_all_content_gray);
        homeAllText.setTextColor(getResources().getColor(R.color.color_999999));
        homeAllIndicator.setBackgroundColor(getResources().getColor(R.color.color_EFEFEF));

        homeSimpleIcon.setImageResource(R.drawable.ic_simple_content_gray);
        homeSimpleText.setTextColor(getResources().getColor(R.color.color_999999));
        homeSimpleIndicator.setBackgroundColor(getResources().getColor(R.color.color_EFEFEF));

        if (isAll) {
            homeAllIcon.setImageResource(R.drawable.ic_all_content_red);
            homeAllText.setTextColor(getResources().getColor(R.color.color_E30920));
            homeAllIndicator.setBackgroundColor(getResources().getColor(R.color.color_E30920));

            homeViewPager.setCurrentItem(0);
        } else {
            homeSimpleIcon.setImageResource(R.drawable.ic_simple_content_red);
            homeSimpleText.setTextColor(getResources().getColor(R.color.color_E30920));
            homeSimpleIndicator.setBackgroundColor(getResources().getColor(R.color.color_E30920));

            homeViewPager.setCurrentItem(1);
        }
    }

    /**
     * Same restyle-then-highlight steps as switchHomeTab, applied to the office pane only; the
     * home pane's selection is untouched.
     */
    private void switchOfficeTab(boolean isAll) {
        officeAllIcon.setImageResource(R.drawable.ic_all_content_gray);
        officeAllText.setTextColor(getResources().getColor(R.color.color_999999));
        officeAllIndicator.setBackgroundColor(getResources().getColor(R.color.color_EFEFEF));

        officeSimpleIcon.setImageResource(R.drawable.ic_simple_content_gray);
        officeSimpleText.setTextColor(getResources().getColor(R.color.color_999999));
        officeSimpleIndicator.setBackgroundColor(getResources().getColor(R.color.color_EFEFEF));

        if (isAll) {
            officeAllIcon.setImageResource(R.drawable.ic_all_content_red);
            officeAllText.setTextColor(getResources().getColor(R.color.color_E30920));
            officeAllIndicator.setBackgroundColor(getResources().getColor(R.color.color_E30920));

            officeViewPager.setCurrentItem(0);
        } else {
            officeSimpleIcon.setImageResource(R.drawable.ic_simple_content_red);
            officeSimpleText.setTextColor(getResources().getColor(R.color.color_E30920));
            officeSimpleIndicator.setBackgroundColor(getResources().getColor(R.color.color_E30920));

            officeViewPager.setCurrentItem(1);
        }
    }

    /**
     * Asks for up to ten rows through the query string, but only the first returned item is shown
     * as the banner.
     */
    private void loadScrollImages() {
        String url = "https://app.renovation.example/intentionOrders/getScrollImage?rows=10";
        Map<String, String> params = new HashMap<>();
        HttpClient.request(url, false, params, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.log("-=-=获取title图片-=-=", json);
                FitmentTitleBean titleBean = JsonUtil.fromJson(json, FitmentTitleBean.class);
                // If the JSON cannot be parsed into a bean, the response is dropped without a
                // message; a code of 0 means success and any other code shows the server's
                // message.
                if (titleBean != null) {
                    int code = titleBean.getCode();
                    String message = titleBean.getMessage();

                    if (code == 0) {
                        List<FitmentTitleBean.ItemTitle> datas = titleBean.getData();
                        // A missing or empty list leaves the banner unchanged.
                        if (datas != null && datas.size() > 0) {
                            loadTitleImage(datas.get(0));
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
     * The lists are created lazily and cleared before filling, so a repeat call leaves exactly two
     * entries in each instead of appending duplicates.
     */
    private void initFragments() {
        if (homeFragments == null) {
            homeFragments = new ArrayList<>();
        }
        if (officeFragments == null) {
            officeFragments = new ArrayList<>();
        }
        homeFragments.clear();
        officeFragments.clear();

        homeFragments.add(homeFitmentFragment);
        homeFragments.add(homeSimpleFragment);

        officeFragments.add(officeFitmentFragment);
        officeFragments.add(officeSimpleFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_fitment_type;
    }

    @Override
    protected void initViews() {
        topLeftIcon = findView(R.id.id_top_left_iv);
        topLeftLayout = findView(R.id.id_layout_top_left);
        topCenterText = findView(R.id.id_top_center_tv);

        titleImage = findView(R.id.id_title_image);

        homeAllIcon = findView(R.id.id_icon_home_all);
        homeAllText = findView(R.id.id_home_all);
        homeSimpleIcon = findView(R.id.id_icon_home_simple);
        homeSimpleText = findView(R.id.id_home_simple);
        homeAllIndicator = findView(R.id.id_home_all_indicator);
        homeSimpleIndicator = findView(R.id.id_home_simple_indicator);
        homeViewPager = findView(R.id.id_home_fitment_viewpager);

        officeAllIcon = findView(R.id.id_icon_office_all);
        officeAllText = findView(R.id.id_office_all);
        officeSimpleIcon = findView(R.id.id_icon_office_simple);
        officeSimpleText = findView(R.id.id_office_simple);
        officeAllIndicator = findView(R.id.id_office_all_indicator);
        officeSimpleIndicator = findView(R.id.id_office_simple_indicator);
        officeViewPager = findView(R.id.id_office_fitment_viewpager);

        homeAllLayout = findView(R.id.id_layout_home_all);
        homeSimpleLayout = findView(R.id.id_layout_home_simple);
        officeAllLayout = findView(R.id.id_layout_office_all);
        officeSimpleLayout = findView(R.id.id_layout_office_simple);

        topLeftIcon.setImageResource(R.drawable.ic_back);
        topCenterText.setText("我要下单");
    }

    @Override
    protected void initData() {
        initFragments();
        FragmentPagerAdapter homePagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), homeFragments);
        homeViewPager.setAdapter(homePagerAdapter);
        FragmentPagerAdapter officePagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), officeFragments);
        officeViewPager.setAdapter(officePagerAdapter);

        loadScrollImages();
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        homeAllLayout.setOnClickListener(clickListener);
        homeSimpleLayout.setOnClickListener(clickListener);
        officeAllLayout.setOnClickListener(clickListener);
        officeSimpleLayout.setOnClickListener(clickListener);
    }

    /**
     * A tap on the back layout closes the screen; a view id not matched below does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_layout_home_all:
                    switchHomeTab(true);
                    break;
                case R.id.id_layout_home_simple:
                    switchHomeTab(false);
                    break;
                case R.id.id_layout_office_all:
                    switchOfficeTab(true);
                    break;
                case R.id.id_layout_office_simple:
                    switchOfficeTab(false);
                    break;
            }
        }
    };
}
