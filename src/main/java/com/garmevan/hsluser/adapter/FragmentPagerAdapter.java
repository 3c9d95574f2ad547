/*
 * Feeds a pager from a list of BaseFragment pages through the support FragmentPagerAdapter:
 * getItem returns the page at a position, and getCount reports zero when the list is null.
 */
package com.garmevan.hsluser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garmevan.hsluser.fragment.BaseFragment;

import java.util.List;

public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public FragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
