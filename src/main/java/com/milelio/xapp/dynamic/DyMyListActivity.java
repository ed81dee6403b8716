/*
 * Hosts the list of posts for one user by placing DynamicListFragment, built with a user id, into
 * the layout's container. handleIntent resolves that id before bindViews runs, because bindViews
 * uses it both to choose the title text and to create the fragment.
 */
package com.milelio.xapp.dynamic;

import android.view.KeyEvent;
import android.view.View;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.user.UserManager;
import com.raldenex.widget.LayoutTitle;

public class DyMyListActivity extends XCompatActivity {
    /**
     * Intent extra key carrying the id of the user whose posts are shown.
     */
    public static final String USER_ID = "user_id";
    LayoutTitle layoutTitle;
    private long userId;

    @Override
    public Object getContentView() {
        return R.layout.dy_my;
    }

    @Override
    public void handleIntent() {
        super.handleIntent();
        if (getIntent() != null && getIntent().getExtras() != null) {
            userId = getIntent().getExtras().getLong(USER_ID);
        }
        if (userId == 0 && UserManager.isLogined()) {
            userId = UserManager.getUser().getUser_id();
        }
    }

    @Override
    public void bindViews() {
        String title = isSelf() ? getString(R.string.dy_person_dynamic) : getString(R.string.dy_other_person_dynamic);
        layoutTitle = new LayoutTitle(this).setCenter_txt(title)
                .setLeft_res(R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DyMyListActivity.this.finish();
                    }
                })
                .setCenter_txt_color(getResources().getColor(R.color.white));
        // After recreation the fragment manager restores the tagged fragment, so this check stops
        // a second list being stacked in the container.
        if (getSupportFragmentManager().findFragmentByTag("mydynamics") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_container, DynamicListFragment.newInstance(userId), "mydynamics").commit();
        }
    }

    /**
     * Logged out always counts as someone else's list, even when userId is 0.
     */
    private boolean isSelf() {
        if (!UserManager.isLogined()) return false;
        return userId == UserManager.getUser().getUser_id();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
