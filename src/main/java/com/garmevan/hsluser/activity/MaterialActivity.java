/*
 * Shows an order's material lists in four pages (plumber, carpentry, painter, cleaner), each a
 * MaterialFragment in a ViewPager. Each fragment gets a fixed "linkId" and the "intentionOrderId"
 * read from the intent. initData reads that id before initFragments builds the bundles, so it must
 * come first. Tapping a tab calls selectTab to move the pager and restyle the tabs, while
 * onPageScrolled slides the indicator by quarter-screen steps.
 */
package com.garmevan.hsluser.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentPagerAdapter;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.MaterialFragment;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:查看材料清单页面
 */
public class MaterialActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backImage;
    private TextView titleText;
    private ViewPager viewPager;
    private View indicator;

    private TextView plumberTab;
    private TextView carpentryTab;
    private TextView painterTab;
    private TextView cleanerTab;

    /**
     * Defaults to -1 when the intent has no "intentionOrderId"; each fragment receives it
     * unchanged.
     */
    private int intentionOrderId;
    /**
     * One quarter of the screen width in pixels, used for the indicator's left margin and
     * translation steps.
     */
    private int indicatorWidth;

    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Four instances of the same fragment class that differ only in the arguments set in
     * initFragments.
     */
    private MaterialFragment plumberFragment = new MaterialFragment();
    private MaterialFragment carpentryFragment = new MaterialFragment();
    private MaterialFragment painterFragment = new MaterialFragment();
    private MaterialFragment cleanerFragment = new MaterialFragment();

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_plumber:
                    selectTab(0);
                    break;
                case R.id.id_carpentry:
                    selectTab(1);
                    break;
                case R.id.id_painter:
                    selectTab(2);
                    break;
                case R.id.id_cleaner:
                    selectTab(3);
                    break;
                case R.id.id_layout_top_left:
                    finish();
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //缓存滚动时,动画移动,因为和 tab的text移动是同步的,所以这里 position + positionOffset
            float translationX = indicatorWidth * (position + positionOffset);
            // Example: with indicatorWidth 270, position 2 and offset 0.25 give 270 × 2.25 = 607.5
            // px.
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicator, translationX);
        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    /**
     * Moves the pager first, then unbolds all four tabs and colours them color_9B9B9B before
     * bolding the chosen one in color_232323; an index outside 0 to 3 leaves every tab plain.
     */
    private void selectTab(int index){
        viewPager.setCurrentItem(index);
        ViewUtil.unbold(plumberTab, carpentryTab, painterTab, cleanerTab);
        plumberTab.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        carpentryTab.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        painterTab.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        cleanerTab.setTextColor(getResources().getColor(R.color.color_9B9B9B));
        switch (index) {
            case 0:
                ViewUtil.bold(plumberTab);
                plumberTab.setTextColor(getResources().getColor(R.color.color_232323));
                break;
            case 1:
                ViewUtil.bold(carpentryTab);
                carpentryTab.setTextColor(getResources().getColor(R.color.color_232323));
                break;
            case 2:
                ViewUtil.bold(painterTab);
                painterTab.setTextColor(getResources().getColor(R.color.color_232323));
                break;
            case 3:
                ViewUtil.bold(cleanerTab);
                cleanerTab.setTextColor(getResources().getColor(R.color.color_232323));
                break;
        }
    }

    private void updateIndicatorWidth() {
        indicatorWidth = ViewUtil.getScreenWidth() / 4;
        //减去指示条宽度,剩余宽度的一半,就是指示条左边 margin
        int leftMargin = (indicatorWidth - ViewUtil.dpToPx(28)) / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // Only the margin is set and the width comes from the layout, so the indicator sits
        // centred in the first quarter and translations move it whole quarters.
        params.leftMargin = leftMargin;
        indicator.requestLayout();
    }

    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();

        Bundle pluBundle = new Bundle();
        // Each bundle pairs a fixed linkId with the same intentionOrderId, which must already be
        // read from the intent.
        pluBundle.putInt("linkId", 83);
        pluBundle.putInt("intentionOrderId", intentionOrderId);

        Bundle carBundle = new Bundle();
        carBundle.putInt("linkId", 84);
        carBundle.putInt("intentionOrderId", intentionOrderId);

        Bundle painBundle = new Bundle();
        painBundle.putInt("linkId", 85);
        painBundle.putInt("intentionOrderId", intentionOrderId);

        Bundle cleBundle = new Bundle();
        cleBundle.putInt("linkId", 86);
        cleBundle.putInt("intentionOrderId", intentionOrderId);

        // Arguments are set before the fragments go to the adapter in initData.
        plumberFragment.setArguments(pluBundle);
        carpentryFragment.setArguments(carBundle);
        painterFragment.setArguments(painBundle);
        cleanerFragment.setArguments(cleBundle);

        fragments.add(plumberFragment);
        fragments.add(carpentryFragment);
        fragments.add(painterFragment);
        fragments.add(cleanerFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_material;
    }

    @Override
    protected void initView() {
        backLayout = findView(R.id.id_layout_top_left);
        backImage = findView(R.id.id_top_left_iv);
        titleText = findView(R.id.id_top_center_tv);
        viewPager = findView(R.id.id_material_viewpager);
        indicator = findView(R.id.id_indicator);
        plumberTab = findView(R.id.id_plumber);
        carpentryTab = findView(R.id.id_carpentry);
        painterTab = findView(R.id.id_painter);
        cleanerTab = findView(R.id.id_cleaner);

        // Bolds the first tab to match the pager's starting item 0; its colour is left to the
        // layout.
        ViewUtil.bold(plumberTab);
        titleText.setText("材料清单");
        backImage.setImageResource(R.drawable.ic_back);

        updateIndicatorWidth();
    }

    @Override
    protected void initData() {
        // Read before initFragments so the bundles carry the real id instead of the field's
        // default 0.
        intentionOrderId = getIntent().getIntExtra("intentionOrderId", -1);
        initFragments();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(tabClickListener);
        plumberTab.setOnClickListener(tabClickListener);
        carpentryTab.setOnClickListener(tabClickListener);
        painterTab.setOnClickListener(tabClickListener);
        cleanerTab.setOnClickListener(tabClickListener);

        // Only scrolling is acted on, to move the indicator; tab styling changes through
        // selectTab.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

}
