/*
 * Feeds the category list to a ViewPager: one page per category, each a PostListFragment for that
 * category's id, with the category title as the tab label.
 */
package com.milelio.xapp.post;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.milelio.xapp.post.network.bean.PostCategoryBean;

import java.util.List;

public class PostListPagerAdapter extends FragmentPagerAdapter {
    List<PostCategoryBean> categoryBeans;

    public PostListPagerAdapter(@NonNull FragmentManager fm,List<PostCategoryBean> categoryBeans) {
        super(fm);
        this.categoryBeans=categoryBeans;
    }

    @Override
    public int getCount() {
        return categoryBeans.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions that have no fragment yet, so each
        // page's fragment is built once.
        return PostListFragment.newInstance(categoryBeans.get(position).getCategory_id());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryBeans.get(position).getTitle();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager treat every page as gone when the data changes, so
        // pages are rebuilt and not reused.
        return POSITION_NONE;
    }
}
