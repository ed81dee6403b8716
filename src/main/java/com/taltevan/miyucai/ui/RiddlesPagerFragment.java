/*
 * Hosts the riddle tabs: a ViewPager filled by RiddlesPagerAdapter, with its tabs mirrored in a
 * TabLayout. Above them sits a title bar whose two right-hand icons open the category list and the
 * publish screen. bindViews must find the pager and tabs before handleData attaches the adapter.
 */
package com.taltevan.miyucai.ui;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.taltevan.android.miyucai.R;
import com.google.android.material.tabs.TabLayout;
import com.raldenex.base.activity.XFragment;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;

public class RiddlesPagerFragment extends XFragment implements View.OnClickListener {

    private ViewPager vp_riddle;
    TabLayout tab_follow;
    private RiddlesPagerAdapter mPagerAdapter;

    LayoutTitle layoutTitle;

    @Override
    public Object getContentView() {
        return R.layout.riddle_fragment_pagers;
    }

    @Override
    public void bindViews() {
        tab_follow  =  mRootView.findViewById(com.raldenex.ugc.R.id.tablayout);
        vp_riddle  =  mRootView.findViewById(com.raldenex.ugc.R.id.vp_follow);

        layoutTitle = new LayoutTitle(mRootView).setCenter_txt_color(ContextCompat.getColor(getContext(), com.raldenex.ugc.R.color.white));
        layoutTitle.setCenter_txt("谜语猜");
        layoutTitle.setRight_left_res(R.mipmap.riddle_filter_list_white_24);
        layoutTitle.setRight_res(R.mipmap.riddle_create_white_24);

        // Only the create icon is made visible explicitly here, though both icons get this
        // fragment as their click listener.
        layoutTitle.getRight_res().setVisibility(View.VISIBLE);

        layoutTitle.setRight_left_resOnClick(this);
        layoutTitle.setRight_resOnClick(this);

    }

    @Override
    public void handleData() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        mPagerAdapter = new RiddlesPagerAdapter(getChildFragmentManager());

        vp_riddle.setAdapter(mPagerAdapter);
        tab_follow.setupWithViewPager(vp_riddle);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.raldenex.ugc.R.id.right_left_res) {
            Intent intent = new Intent(getActivity(), RiddleCatesActivity.class);
            getActivity().startActivity(intent);
        } else if (view.getId() == com.raldenex.ugc.R.id.right_res) {
            // Publishing needs a logged-in user. Otherwise a toast explains this and no screen
            // opens.
            if(!UserManager.isLogined()) {
                ToastUtils.show("需要登录后才可以发布谜题");
                return;
            }

            Intent intent = new Intent(getActivity(), RiddlePublishActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
