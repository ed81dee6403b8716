/*
 * Supplies the two riddle pages. getCount is the length of TITLES, getItem makes a RiddlesFragment
 * whose type is the page position (0 for 最新, 1 for 求助), and getPageTitle reads the same array, so
 * titles and pages stay in step.
 */
package com.taltevan.miyucai.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The riddle tabs: 最新 (RiddlesFragment type 0) and 求助 (type 1).
 */
public class RiddlesPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"最新", "求助"};

    public RiddlesPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The position doubles as the fragment's type: 0 is 最新 and 1 is 求助.
        return RiddlesFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
