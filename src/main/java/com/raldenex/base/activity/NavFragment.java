package com.raldenex.base.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raldenex.library.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tabs: bindIds records each tab view, the view marked while it is chosen, and the fragment
 * class it shows in nav_content. bindViews wires the tabs and shows the first; a fragment is made
 * once and then hidden and shown, so a tab keeps its state.
 */
public abstract class NavFragment extends XFragment {
    private final List<int[]> mIds = new ArrayList<>();
    private final List<Class<? extends Fragment>> mClasses = new ArrayList<>();

    protected void bindIds(int tabViewId, int selectedViewId, Class<? extends Fragment> fragmentClass) {
        mIds.add(new int[]{tabViewId, selectedViewId});
        mClasses.add(fragmentClass);
    }

    @Override
    public void bindViews() {
        for (int i = 0; i < mIds.size(); i++) {
            final int index = i;
            mRootView.findViewById(mIds.get(i)[0]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        if (!mIds.isEmpty()) {
            select(0);
        }
    }

    protected void select(int index) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mClasses.size(); i++) {
            String tag = mClasses.get(i).getName();
            Fragment fragment = manager.findFragmentByTag(tag);
            mRootView.findViewById(mIds.get(i)[1]).setSelected(i == index);
            if (i == index) {
                if (fragment == null) {
                    try {
                        transaction.add(R.id.nav_content, mClasses.get(i).newInstance(), tag);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
