/*
 * Pager adapter that makes one SectionTopicsFragment per forum section and uses each section's
 * name as its tab title. setAll swaps in a new list, after which the caller must call
 * notifyDataSetChanged for the pager to pick it up.
 */
package com.milelio.xapp.forum;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.milelio.xapp.forum.api.Section;

import java.util.ArrayList;
import java.util.List;

public class ForumSectionAdapter extends FragmentStatePagerAdapter {
    private List<Section> mSections = new ArrayList<>();

    public ForumSectionAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies into its own list, so later changes to the caller's list do not reach the pager.
     */
    public void setAll(List<Section> sections) {
        mSections.clear();
        mSections.addAll(sections);
    }

    @Override
    public Fragment getItem(int position) {
        return SectionTopicsFragment.newInstance(mSections.get(position).getSection_id());
    }

    @Override
    public int getCount() {
        return mSections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mSections.get(position).getName();
    }
}
