/*
 * Screen that shows either the user's fans or the users they follow, chosen by the int extra
 * stored under TYPE. handleIntent reads the type, and bindViews then builds a title bar whose back
 * arrow finishes the activity and adds the matching list fragment to fl_container.
 */
package com.raldenex.friend;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.activity.XFragment;
import com.raldenex.widget.LayoutTitle;

public class FriendActivity extends XCompatActivity {
    /**
     * Key of the int extra that selects which list this screen shows.
     */
    public static final String TYPE = "type";
    /**
     * 我的粉丝
     */
    public static final int TYPE_FANS = 1;
    /**
     * 我关注的
     */
    public static final int TYPE_FOLLOW = 2;

    private int type;

    @Override
    public void handleIntent() {
        super.handleIntent();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // getInt returns 0 when the key is absent, which matches neither TYPE_FANS nor
                // TYPE_FOLLOW.
                type = bundle.getInt(TYPE);
            }
        }
    }

    @Override
    public void bindViews() {
        LayoutTitle titleComponent = new LayoutTitle(this)
                .setLeft_res(R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // For any other type, nothing is added and no centre title is set. The transaction is
        // committed only when no fragment was restored into the container.
        XFragment fragment = null;
        if (TYPE_FANS == type) {
            titleComponent.setCenter_txt(R.string.friend_fans);
            fragment = FriendFansFragment.newInstance();
            transaction.add(R.id.fl_container, fragment, "fansFragment");
        } else if (TYPE_FOLLOW == type) {
            titleComponent.setCenter_txt(R.string.friend_follow);
            fragment = FriendFollowFragment.newInstance();
            transaction.add(R.id.fl_container, fragment, "followFragment");
        }
        // After recreation the fragment manager restores the earlier fragment into the container
        // on its own; committing as well would put a second copy on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            transaction.commit();
        }
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_user_friend;
    }
}
