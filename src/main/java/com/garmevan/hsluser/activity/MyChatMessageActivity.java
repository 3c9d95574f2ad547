/*
 * Message screen with two tabs, recent chats and groups, shown as fragments in a ViewPager. Tab
 * taps and swipes stay in step: a tap calls selectTab, which moves the pager, and each page
 * selection calls selectTab again to restyle the tabs, giving the same look whichever way it
 * starts. A single indicator view is placed under the first tab once the window has focus and the
 * tabs are measured. From then on it is slid sideways in proportion to the pager's scroll
 * position.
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
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.MyChatGroupFragment;
import com.garmevan.hsluser.fragment.RecentChatFragment;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MyChatMessageActivity extends BaseActivity {

    private RelativeLayout topLeftLayout;
    private ImageView topLeftImage;
    private TextView titleText;
    private RelativeLayout topRightLayout;
    private TextView recentTab;
    private TextView groupTab;
    private View indicatorView;
    private ViewPager chatPager;

    /**
     * Pager pages in order: index 0 is recent chats and index 1 is groups, matching the positions
     * used by selectTab.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private RecentChatFragment recentFragment = new RecentChatFragment();
    private MyChatGroupFragment groupFragment = new MyChatGroupFragment();
    /**
     * Pixels the indicator moves per page, computed in updateIndicator and used by onPageScrolled;
     * it is 0 until the window first gains focus, so earlier scrolls leave the indicator in place.
     */
    private int indicatorStep;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_chat_message;
    }

    @Override
    protected void initViews() {
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        topLeftImage = (ImageView) findView(R.id.id_top_left_iv);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        recentTab = (TextView) findView(R.id.id_recent_tv);
        groupTab = (TextView) findView(R.id.id_group_tv);
        indicatorView = findView(R.id.id_indicator);
        chatPager = (ViewPager) findView(R.id.id_chat_viewpager);
        View dividerView = findView(R.id.id_title_divider);
        dividerView.setVisibility(View.GONE);
        
        topLeftImage.setImageResource(R.drawable.ic_back);
        titleText.setText("我的消息");
        ViewUtil.setBoldText(recentTab);
    }

    @Override
    protected void initData() {
        initFragments();
        // The adapter gets this list object itself, so initFragments must have filled it before
        // this line.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        chatPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(tabClickListener);
        chatPager.setOnPageChangeListener(pageChangeListener);
        recentTab.setOnClickListener(tabClickListener);
        groupTab.setOnClickListener(tabClickListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured widths are 0 during initViews, so the indicator is placed once the window has
        // focus, and placed again on each focus change.
        updateIndicator();
    }


    /**
     * Greys both tabs and removes the bold from both, then darkens and bolds only the one at
     * position; a position other than 0 or 1 leaves both tabs grey.
     */
    private void selectTab(int position) {
        chatPager.setCurrentItem(position);
        recentTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
        groupTab.setTextColor(context.getResources().getColor(R.color.color_9B9B9B));
        ViewUtil.resetBoldText(recentTab, groupTab);
        switch (position) {
            case 0:
                recentTab.setTextColor(context.getResources().getColor(R.color.color_232323));
                ViewUtil.setBoldText(recentTab);
                break;
            case 1:
                groupTab.setTextColor(context.getResources().getColor(R.color.color_232323));
                ViewUtil.setBoldText(groupTab);
                break;

            default:
                break;
        }
    }

    private void updateIndicator() {
        int recentWidth = recentTab.getMeasuredWidth();
        int groupWidth = groupTab.getMeasuredWidth();
        // 指示器每滑动一页移动的距离
        indicatorStep = ViewUtil.dp2px(82) + (groupWidth + recentWidth) / 2;
        int[] location = new int[2];
        recentTab.getLocationOnScreen(location);
        // Centres the indicator under the first tab, taking its width as 28 dp: with a 60 px tab
        // and dp2px(28) returning 56, the margin is (60 − 56) / 2 = 2 px.
        int indicatorMargin = (recentWidth - ViewUtil.dp2px(28)) / 2;
        // The tab's on-screen x is used directly as a left margin inside the indicator's
        // LinearLayout.
        int targetLeft = location[0] + indicatorMargin;
        LinearLayout.LayoutParams indicatorViewParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorViewParams.leftMargin = targetLeft;
        indicatorView.requestLayout();
    }

    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // Clearing first keeps the list at exactly these two fragments if this method runs again.
        fragments.clear();
        fragments.add(recentFragment);
        fragments.add(groupFragment);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position plus positionOffset is the fractional page, so halfway from page 0 to page
            // 1 (0.5) with a 234 px step moves the indicator 117 px.
            com.nineoldandroids.view.ViewHelper.setTranslationX(indicatorView, indicatorStep * (position + positionOffset));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_recent_tv:
                    selectTab(0);
                    break;
                case R.id.id_group_tv:
                    selectTab(1);
                    break;
                default:
                    break;
            }
        }
    };
}
