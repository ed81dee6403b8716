/*
 * Shows a tab bar linked to a view pager whose pages come from DynamicPagerAdapter. bindViews
 * finds and styles the tabs, and handleData creates the adapter and links it to the tabs, so
 * handleData needs bindViews to have run first.
 */
package com.milelio.xapp.dynamic;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raldenex.base.activity.XFragment;

public class DynamicPagerFragments extends XFragment {

    @Override
    public Object getContentView() {
        return R.layout.dy_fragments;
    }

    TabLayout tab_follow;
    private ViewPager vp_follow;

    @Override
    public void bindViews() {
        tab_follow = mRootView.findViewById(R.id.tablayout);
        vp_follow = mRootView.findViewById(R.id.vp_follow);
        tab_follow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        // Unselected tabs use the gray colour and the selected tab uses white.
        tab_follow.setTabTextColors(getResources().getColor(R.color.gray_f2f2f2), getResources().getColor(R.color.white));
        tab_follow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    private DynamicPagerAdapter mPagerAdapter;

    @Override
    public void handleData() {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        mPagerAdapter = new DynamicPagerAdapter(getChildFragmentManager());
        vp_follow.setAdapter(mPagerAdapter);
        // Called after setAdapter, so the tabs are built from the adapter's pages.
        tab_follow.setupWithViewPager(vp_follow);
    }
}
