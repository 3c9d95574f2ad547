/*
 * Shows two binding pages, credit card and Alipay, in a ViewPager with two tabs and an indicator
 * bar that slides under them. initView sizes the indicator to half the screen width, initData
 * builds the fragment list and adapter, and initListener connects tab clicks to switchPage and
 * page scrolling to the indicator's translation. indicatorWidth, set in initIndicator, is shared
 * between the sizing and the scroll listener.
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
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.BindAlipayFragment;
import com.garmevan.hsluser.fragment.BindCreditCardFragment;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AddCountActivity extends BaseActivity {

    private ImageView topLeftIv;
    private TextView topRightTv;
    private TextView topCenterTv;
    private RelativeLayout layoutTopLeft;
    private RelativeLayout layoutTopRight;
    private TextView cardTab;
    private TextView alipayTab;
    private View indicator;
    private ViewPager bindViewPager;

    private int screenWidth;

    /**
     * Half the screen width, one tab's share, since there are two tabs.
     */
    private int indicatorWidth;

    private List<BaseFragment> fragments = new ArrayList<>();
    private BindCreditCardFragment creditCardFragment = new BindCreditCardFragment();
    private BindAlipayFragment alipayFragment = new BindAlipayFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_count;
    }

    @Override
    protected void initView() {
        topLeftIv = findView(R.id.id_top_left_iv);
        topRightTv = findView(R.id.id_top_right_tv);
        topCenterTv = findView(R.id.id_top_center_tv);
        layoutTopLeft = findView(R.id.id_layout_top_left);
        layoutTopRight = findView(R.id.id_layout_top_right);
        cardTab = findView(R.id.id_card_tv);
        alipayTab = findView(R.id.id_alipay_tv);
        indicator = findView(R.id.id_indicator);
        bindViewPager = findView(R.id.id_bind_viewpager);

        topCenterTv.setText("绑定银行卡");
        topLeftIv.setImageResource(R.drawable.ic_back);
        // The top-right view shows an icon-font glyph; its layout has the click listener, but that
        // id has no case, so the tap falls through to default.
        topRightTv.setText(getResources().getString(R.string.icon_notify));
        App.setTextTypeFace(topRightTv);

        initIndicator();
    }

    @Override
    protected void initData() {
        initFragments();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        bindViewPager.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        layoutTopLeft.setOnClickListener(clickListener);
        layoutTopRight.setOnClickListener(clickListener);
        cardTab.setOnClickListener(clickListener);
        alipayTab.setOnClickListener(clickListener);
        bindViewPager.addOnPageChangeListener(pageListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_card_tv:
                    switchPage(0);
                    break;
                case R.id.id_alipay_tv:
                    switchPage(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Index 0 is the credit card page and 1 is the Alipay page, matching the order in
     * initFragments.
     */
    private void switchPage(int whichPage) {
        bindViewPager.setCurrentItem(whichPage);
    }

    private void initIndicator() {
        screenWidth = ViewUtil.getScreenWidth();
        indicatorWidth = screenWidth / 2;
        // The cast requires the indicator's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.width = indicatorWidth;
        indicator.requestLayout();
    }

    /**
     * 初始化fragment
     */
    private void initFragments() {
        // Clearing first keeps the list at exactly two entries if this runs again; the same
        // fragment instances are reused.
        if(fragments == null)
            fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(creditCardFragment);
        fragments.add(alipayFragment);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // The offset is indicatorWidth × (position + positionOffset): on a 1080 px screen the
        // width is 540, so halfway from page 0 gives 270 px and page 1 gives 540 px.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 指示条随页面滑动平移
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicator, indicatorWidth * (position + positionOffset));
        }

        @Override
        public void onPageSelected(int position) {

        }
    };
}
