/*
 * Shows the wallet detail screen: a four-page ViewPager of fragments for all, sign, cash and
 * operation records, under a row of four tabs with a sliding indicator. It fills the BaseActivity
 * hooks for layout, view lookup, data and listeners, and initViews sizes the indicator before any
 * page scroll uses indicatorWidth. Tab clicks go through selectTab, which moves the pager and
 * recolors the tabs, while pager scrolling only moves the indicator. The activity registers with
 * EventBus in initData and unregisters in onDestroy, and while registered it uses string events to
 * show or hide a progress overlay.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentPagerAdapter;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.CashWalletDetailActivity;
import com.garmevan.hsluser.fragment.OperationWalletDetailFragment;
import com.garmevan.hsluser.fragment.SignWalletDetailFragment;
import com.garmevan.hsluser.fragment.WalletDetailFragment;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 钱包明细
 */
public class WalletDetailActivity extends BaseActivity {

    private ImageView topLeftIcon;
    private TextView titleText;
    private RelativeLayout backLayout;
    private TextView allTab;
    private TextView signTab;
    private TextView cashTab;
    private TextView operationTab;
    /**
     * Underline under the current tab; initIndicatorWidth sets its width to a quarter of the
     * screen, and it moves sideways as the pager scrolls.
     */
    private View indicator;
    private ViewPager viewPager;
    private RelativeLayout progressLayout;

    private int screenWidth;
    /**
     * Screen width divided by 4 with integer division, so one tab slot; on a 1080 px screen it is
     * 270.
     */
    private int indicatorWidth;

    /**
     * Pages in pager order; indexes 0 to 3 must match the positions selectTab uses for the all,
     * sign, cash and operation tabs.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private WalletDetailFragment walletFragment = new WalletDetailFragment();
    private SignWalletDetailFragment signFragment = new SignWalletDetailFragment();
    private CashWalletDetailActivity cashFragment = new CashWalletDetailActivity();
    private OperationWalletDetailFragment operationFragment = new OperationWalletDetailFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_detail;
    }

    @Override
    protected void initViews() {
        topLeftIcon = findView(R.id.id_top_left_iv);
        titleText = findView(R.id.id_top_center_tv);
        backLayout = findView(R.id.id_layout_top_left);
        allTab = findView(R.id.id_all_detail);
        signTab = findView(R.id.id_sign_list_detail);
        cashTab = findView(R.id.id_cash_detail);
        operationTab = findView(R.id.id_operation_detail);
        indicator = findView(R.id.id_indicator);
        viewPager = findView(R.id.id_detail_viewpager);
        progressLayout = findView(R.id.id_layout_progress_bar);

        topLeftIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("明细");
        initIndicatorWidth();
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; EventBus needs a @Subscribe method on
        // this object, which onEventMainThread provides.
        EventBus.getDefault().register(this);
        initFragments();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // One listener serves both the back button and the four tabs, telling them apart by view
        // id.
        backLayout.setOnClickListener(tabClickListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
        allTab.setOnClickListener(tabClickListener);
        signTab.setOnClickListener(tabClickListener);
        cashTab.setOnClickListener(tabClickListener);
        operationTab.setOnClickListener(tabClickListener);
    }


    /**
     * Rebuilds the list from the four fragment instances created with the activity, so a second
     * call gives the same four pages in the same order rather than duplicates.
     */
    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        fragments.add(walletFragment);
        fragments.add(signFragment);
        fragments.add(cashFragment);
        fragments.add(operationFragment);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_all_detail:
                    selectTab(0);
                    break;
                case R.id.id_sign_list_detail:
                    selectTab(1);
                    break;
                case R.id.id_cash_detail:
                    selectTab(2);
                    break;
                case R.id.id_operation_detail:
                    selectTab(3);
                    break;
            }
        }
    };
    /**
     * Moves the pager to the given position, resets all four tabs to the normal color, then gives
     * only the matching tab the highlight color; a position outside 0 to 3 leaves every tab
     * normal.
     */
    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
        allTab.setTextColor(context.
                getResources().getColor(R.color.color_333333));
        signTab.setTextColor(context.
                getResources().getColor(R.color.color_333333));
        cashTab.setTextColor(context.
                getResources().getColor(R.color.color_333333));
        operationTab.setTextColor(context.
                getResources().getColor(R.color.color_333333));
        switch (position) {
            case 0:
                allTab.setTextColor(context.
                        getResources().getColor(R.color.color_E30920));
                break;
            case 1:
                signTab.setTextColor(context.
                        getResources().getColor(R.color.color_E30920));
                break;
            case 2:
                cashTab.setTextColor(context.
                        getResources().getColor(R.color.color_E30920));
                break;

            case 3:
                operationTab.setTextColor(context.
                        getResources().getColor(R.color.color_E30920));
                break;
        }

    }


    // 初始化indicator
    private void initIndicatorWidth() {
        // 获取屏幕宽度
        screenWidth = ViewUtil.getScreenWidth();
        // 屏幕宽度的1/4
        indicatorWidth = screenWidth / 4;

        // 设置indicator的宽度
        indicator.getLayoutParams().width = indicatorWidth;
        // Changing the layout params width does not remeasure the view by itself; requestLayout
        // makes the new width take effect.
        indicator.requestLayout();

    }
    /**
     * PageChangeListener for ViewPager
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The offset is one indicator width per page plus the scrolled fraction: with a 270 px
            // width, dragging halfway from page 1 to page 2 gives 270 × 1.5 = 405 px.
            ViewHelper.setTranslationX(indicator, indicatorWidth * (position + positionOffset));
        }

        @Override
        public void onPageSelected(int position) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives any String posted on the default EventBus; only "wallet_show" and "wallet_hide"
     * have an effect, showing or removing the progress overlay, and other strings are ignored.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if ("wallet_show".equals(event)) {
            progressLayout.setVisibility(View.VISIBLE);

        } else if ("wallet_hide".equals(event)) {
            progressLayout.setVisibility(View.GONE);
        }

    }

}
