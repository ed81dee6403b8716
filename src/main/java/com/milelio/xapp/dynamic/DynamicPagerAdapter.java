/*
 * Supplies the dynamic tab's pager with two fragments, counted and titled from TITLES by index.
 */
package com.milelio.xapp.dynamic;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The dynamic tab's two pages: "推荐" (the public feed) and "关注" (the followed users' feed).
 */
public class DynamicPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"推荐", "关注"};

    public DynamicPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 gets the recommend list and every other position gets the stream list, so a
        // third entry in TITLES would also show the stream list.
        return position == 0 ? new DynamicRecommendListFragment() : new DynamicStreamListFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
