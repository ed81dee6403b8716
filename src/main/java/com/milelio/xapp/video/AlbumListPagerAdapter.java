/*
 * Keeps the category list by reference and reads its size and entries on each call, so the page
 * count, fragments and titles follow the list by index.
 */
package com.milelio.xapp.video;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.milelio.xapp.video.api.CategoryBean;

import java.util.List;

/**
 * One AlbumListFragment page per category, titled by the category for the TabLayout.
 */
public class AlbumListPagerAdapter extends FragmentPagerAdapter {
    List<CategoryBean> categoryBeans;

    public AlbumListPagerAdapter(@NonNull FragmentManager fm, List<CategoryBean> categoryBeans) {
        super(fm);
        this.categoryBeans = categoryBeans;
    }

    @Override
    public int getCount() {
        return categoryBeans.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position that has no fragment yet, so a
        // category list changed later does not replace pages already made.
        return AlbumListFragment.newInstance(categoryBeans.get(position).getCategory_id());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryBeans.get(position).getTitle();
    }
}
