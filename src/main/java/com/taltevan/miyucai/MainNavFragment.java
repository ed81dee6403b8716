/*
 * Sets up the main navigation screen: getContentView pairs four tab view ids with the fragment
 * classes they show through bindIds, then returns the main_nav layout, and handleData, which needs
 * the inflated root, looks up the game tab view.
 */
package com.taltevan.miyucai;

import android.widget.LinearLayout;

import com.taltevan.android.miyucai.R;
import com.taltevan.game.MYCGameListFragment;
import com.taltevan.miyucai.ui.RiddlesAllFragment;
import com.milelio.xapp.dynamic.DynamicPagerFragments;
import com.raldenex.base.activity.NavFragment;
import com.raldenex.user.PersonFragment;

public class MainNavFragment extends NavFragment {
    LinearLayout    llGame;

    @Override
    public Object getContentView() {
        // Each call passes the same id twice, once for each id argument.
        bindIds(R.id.rl_riddles,    R.id.rl_riddles,    RiddlesAllFragment.class);
        bindIds(R.id.rl_dynamic,    R.id.rl_dynamic,  DynamicPagerFragments.class);
        bindIds(R.id.rl_game,    R.id.rl_game,    MYCGameListFragment.class);
        bindIds(R.id.rl_person,    R.id.rl_person,  PersonFragment.class);

        return R.layout.main_nav;
    }

    @Override
    public void handleData() {
        // The assignment needs rl_game in main_nav to be a LinearLayout, or it throws
        // ClassCastException.
        llGame  = mRootView.findViewById(R.id.rl_game);
    }
}
