/*
 * Shows mall orders in five fragment pages (all, to pay, to send, to receive, to evaluate) inside
 * a view pager, with five tab labels and a sliding indicator one fifth of the screen wide. Tapping
 * a tab and swiping a page both go through selectTab, which recolours the tabs and sets the pager
 * item, while onPageScrolled moves the indicator. Tab indices 0 to 4 match the order of fragments
 * in initFragments. The empty-state overlay is shown or hidden by String events on EventBus,
 * registered in initView and unregistered in onDestroy. A "pay_error" value in the "from" extra
 * opens the to-pay page with a toast.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentPagerAdapter;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.MarketSignAllFragment;
import com.garmevan.hsluser.fragment.MarketSignToEvaluateFragment;
import com.garmevan.hsluser.fragment.MarketSignToPayFragment;
import com.garmevan.hsluser.fragment.MarketSignToReceiveFragment;
import com.garmevan.hsluser.fragment.MarketSignToSendFragment;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.UnLoadingScrollViewPager;
import com.garmevan.hsluser.view.UnLoadingViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:商城签署
 */
public class MarketSignActivity extends BaseActivity {

    private LinearLayout noOrderLayout;

    private ImageView backImage;
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView allTab;
    private TextView payTab;
    private TextView sendTab;
    private TextView receiveTab;
    private TextView evaluateTab;
    private View indicator;
    private UnLoadingScrollViewPager viewPager;

    /**
     * Its order sets each fragment's page index, which must match the indices the tab listener
     * passes to selectTab.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private MarketSignAllFragment allFragment = new MarketSignAllFragment();
    private MarketSignToPayFragment payFragment = new MarketSignToPayFragment();
    private MarketSignToSendFragment sendFragment = new MarketSignToSendFragment();
    private MarketSignToReceiveFragment receiveFragment = new MarketSignToReceiveFragment();
    private MarketSignToEvaluateFragment evaluateFragment = new MarketSignToEvaluateFragment();


    /**
     * One fifth of the screen width in pixels, set by updateIndicatorWidth and used as the step
     * for the indicator's translation.
     */
    private int indicatorWidth;

    /**
     * Each tab id maps to the index of its fragment in fragments; the back layout shares this
     * listener and finishes the activity.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_all_tv:
                    selectTab(0);
                    break;
                case R.id.id_need_pay_tv:
                    selectTab(1);
                    break;
                case R.id.id_need_send_tv:
                    selectTab(2);
                    break;
                case R.id.id_need_receive_tv:
                    selectTab(3);
                    break;
                case R.id.id_need_evaluate_tv:
                    selectTab(4);
                    break;
                case R.id.id_layout_top_left:
                    finish();
                    break;
            }
        }
    };

    private UnLoadingViewPager.OnPageChangeListener pageChangeListener = new UnLoadingViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // A swiped page colours its tab as a tapped one does.
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //缓存滚动时,动画移动,因为和 tab的text移动是同步的,所以这里 position + positionOffset
            float translationX = indicatorWidth * (position + positionOffset);
            // Example: with indicatorWidth 216, scrolling halfway from page 1 to 2 gives 216 × 1.5
            // = 324 px.
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicator, translationX);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Resets all five tabs to color_333333, then colours only the chosen one with color_E30920; an
     * index outside 0 to 4 leaves every tab plain but is still passed to the pager.
     */
    private void selectTab(int position) {
        allTab.setTextColor(getResources().getColor(R.color.color_333333));
        payTab.setTextColor(getResources().getColor(R.color.color_333333));
        sendTab.setTextColor(getResources().getColor(R.color.color_333333));
        receiveTab.setTextColor(getResources().getColor(R.color.color_333333));
        evaluateTab.setTextColor(getResources().getColor(R.color.color_333333));
        switch (position) {
            case 0:
                allTab.setTextColor(getResources().getColor(R.color.color_E30920));
                break;
            case 1:
                payTab.setTextColor(getResources().getColor(R.color.color_E30920));
                break;
            case 2:
                sendTab.setTextColor(getResources().getColor(R.color.color_E30920));
                break;
            case 3:
                receiveTab.setTextColor(getResources().getColor(R.color.color_E30920));
                break;
            case 4:
                evaluateTab.setTextColor(getResources().getColor(R.color.color_E30920));
                break;
        }

        viewPager.setCurrentItem(position);
    }

    private void updateIndicatorWidth() {
        // Integer division drops the remainder, e.g. a 1082 px screen gives 216; the cast needs
        // the indicator's parent to be a LinearLayout.
        indicatorWidth = ViewUtil.getScreenWidth() / 5;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.width = indicatorWidth;
        indicator.requestLayout();
    }

    private void initFragments(){
        // Clearing first keeps a repeated call from adding the five fragments twice.
        fragments.clear();
        fragments.add(allFragment);
        fragments.add(payFragment);
        fragments.add(sendFragment);
        fragments.add(receiveFragment);
        fragments.add(evaluateFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_sign;
    }

    @Override
    protected void initView() {
        // Registers for the String events handled by onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);

        backImage = findView(R.id.id_top_left_iv);
        backLayout = findView(R.id.id_layout_top_left);
        titleText = findView(R.id.id_top_center_tv);

        allTab = findView(R.id.id_all_tv);
        payTab = findView(R.id.id_need_pay_tv);
        sendTab = findView(R.id.id_need_send_tv);
        receiveTab = findView(R.id.id_need_receive_tv);
        evaluateTab = findView(R.id.id_need_evaluate_tv);

        indicator = findView(R.id.id_indicator);

        viewPager = findView(R.id.id_sign_viewpager);

        noOrderLayout = findView(R.id.id_layout_no_oreder);
        ImageView noDataImage = findView(R.id.id_no_data_iv);
        TextView noDataText = findView(R.id.id_no_data_tv);

        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("商城订单");

        // Needs the indicator view found above.
        updateIndicatorWidth();

        noDataImage.setImageResource(R.drawable.ic_no_order);
        noDataText.setText("暂无订单");
    }

    @Override
    protected void initData() {
        // "from" may be absent; only "pay_error" changes the starting page.
        String from = getIntent().getStringExtra("from");

        initFragments();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // The pager must have its adapter before selectTab(1) can move it to the to-pay page.
        viewPager.setAdapter(adapter);

        // A failed payment opens index 1, the to-pay fragment, with its tab coloured.
        if("pay_error".equals(from)){
            showLongToast("支付失败,请重新支付!");
            selectTab(1);
        }
    }

    @Override
    protected void initListener() {
        // Pager changes go through pageChangeListener, so a swipe recolours its tab and moves the
        // indicator.
        viewPager.setOnPageChangeListener(pageChangeListener);

        backLayout.setOnClickListener(tabClickListener);
        allTab.setOnClickListener(tabClickListener);
        payTab.setOnClickListener(tabClickListener);
        sendTab.setOnClickListener(tabClickListener);
        receiveTab.setOnClickListener(tabClickListener);
        evaluateTab.setOnClickListener(tabClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on the default bus; only the two values below toggle the
     * overlay and any other string is ignored. With the default thread mode it runs on the posting
     * thread.
     */
    @Subscribe
    public void onEventMainThread(String msg){
        if("no_sign_list".equals(msg)){
            noOrderLayout.setVisibility(View.VISIBLE);
        }else if("sign_list".equals(msg)){
            noOrderLayout.setVisibility(View.GONE);
        }
    }

}
