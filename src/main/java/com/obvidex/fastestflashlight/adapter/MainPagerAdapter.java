/*
 * Supplies a ViewPager with a fixed list of fragments, one page per list entry in list order,
 * through FragmentPagerAdapter's getItem and getCount.
 */
package com.obvidex.fastestflashlight.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main pager's pages: the given fragments, in order.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so the caller's list decides the pages, and position runs from 0 to size
     * minus 1.
     */
    private final List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
