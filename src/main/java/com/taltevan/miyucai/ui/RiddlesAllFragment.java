/*
 * Builds the main riddle tab: a white title bar with two actions, a search box that only launches
 * the search screen, and an embedded riddle list. The icon left of the right one opens the
 * category screen, and the right icon opens the publish screen for logged-in users; onClick
 * handles both by view id.
 */
package com.taltevan.miyucai.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.taltevan.android.miyucai.R;
import com.raldenex.base.activity.XFragment;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;

public class RiddlesAllFragment extends XFragment implements View.OnClickListener {
    LayoutTitle layoutTitle;
    private EditText searchView;
    /**
     * Set on the first touch of the search box and cleared two seconds later, so the burst of
     * touch events from one tap opens the search screen only once.
     */
    private boolean disableClick = false;

    @Override
    public Object getContentView() {
        return R.layout.riddle_fragment_all;
    }

    @Override
    public void bindViews() {
        layoutTitle = new LayoutTitle(mRootView)
                .setCenter_txt_color(ContextCompat.getColor(getContext(), com.raldenex.ugc.R.color.white));
        layoutTitle.setCenter_txt("谜语猜");
        layoutTitle.setRight_left_res(R.mipmap.riddle_filter_list_white_24);
        layoutTitle.setRight_res(R.mipmap.riddle_create_white_24);
        layoutTitle.getRight_res().setVisibility(View.VISIBLE);
        layoutTitle.setRight_left_resOnClick(this);
        layoutTitle.setRight_resOnClick(this);

        searchView = mRootView.findViewById(com.raldenex.ugc.R.id.et_search);
        searchView.clearFocus();
        // Made non-focusable so touching it never brings up the keyboard; the touch listener
        // returns true and consumes every event.
        searchView.setFocusable(false);
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (disableClick) return true;
                disableClick = true;
                RiddlesSearchActivity.startMe(getActivity());
                // The Handler is created on the thread that delivers touch events, so the reset
                // runs on that thread too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        disableClick = false;
                    }
                }, 2000);
                return true;
            }
        });

        // A new instance is built on every bindViews call, but it is only added when fl_content
        // holds no fragment yet.
        RiddlesFragment riddlesFragment = RiddlesFragment.newInstance(3);
        // Added through the child manager so the list lives and dies with this fragment and fills
        // fl_content; a list restored there is kept.
        if (getChildFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_content, riddlesFragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.raldenex.ugc.R.id.right_left_res) {
            Intent intent = new Intent(getActivity(), RiddleCatesActivity.class);
            getActivity().startActivity(intent);
        } else if (view.getId() == com.raldenex.ugc.R.id.right_res) {
            // Login is checked here before the publish screen opens; a logged-out user gets only a
            // toast.
            if(!UserManager.isLogined()){
                ToastUtils.show("需要登录后才可以发布谜题");
                return;
            }
            Intent intent = new Intent(getActivity(), RiddlePublishActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
