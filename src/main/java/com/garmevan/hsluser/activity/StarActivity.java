/*
 * Tabs and pager pages share indices 0 to 3: worker, case, product and picture. Tapping a tab
 * moves the pager, and the pager's page-change listener calls selectTab. The highlight therefore
 * follows swipes as well as taps. Each page is its own fragment inside FragmentPagerAdapter.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentPagerAdapter;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.StarCaseFragment;
import com.garmevan.hsluser.fragment.StarPhotoFragment;
import com.garmevan.hsluser.fragment.StarProductFragment;
import com.garmevan.hsluser.fragment.StarWorkerFragment;

import java.util.ArrayList;
import java.util.List;

/** 我的收藏: the collected workers, cases, products and pictures, a tab each over a pager. */
public class StarActivity extends BaseActivity {
    /**
     * This order must match the order of the fragments added in initData, because a tab's index is
     * used as the page index.
     */
    private final int[] tabIds = {R.id.id_star_worker, R.id.id_star_case, R.id.id_star_product, R.id.id_star_photo};
    private final TextView[] tabs = new TextView[tabIds.length];
    private ViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_star;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("我的收藏");
        for (int i = 0; i < tabIds.length; i++) {
            tabs[i] = findView(tabIds[i]);
        }
        pager = findView(R.id.id_star_viewpager);
    }

    @Override
    protected void initData() {
        List<BaseFragment> pages = new ArrayList<>();
        pages.add(new StarWorkerFragment());
        pages.add(new StarCaseFragment());
        pages.add(new StarProductFragment());
        pages.add(new StarPhotoFragment());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), pages));
        // Sets the first highlight directly, to match the pager's starting page 0.
        selectTab(0);
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; the highlight changes through onPageSelected.
                    pager.setCurrentItem(index);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * Marks exactly one tab as selected; an index outside 0 to 3 clears all four.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }
}
