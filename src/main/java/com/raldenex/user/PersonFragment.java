/*
 * Builds the personal page from a header and six rows inflated at runtime, then repaints it from
 * UserManager's stored user on each resume and after logging out. All clicks land in one onClick,
 * which tells the header by its id and the rows by comparing the clicked view with each row's
 * itemView. With no user stored, the header offers login and every row but feedback is hidden.
 */
package com.raldenex.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.xapp.dynamic.DyMyListActivity;
import com.raldenex.account.account.LoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XFragment;
import com.raldenex.friend.FriendActivity;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.ugc.ui.FeedbackActivity;
import com.raldenex.widget.LayoutTitle;

/**
 * 我的: the signed-in user (a login entry when logged out) and the rows to my dynamics, fans,
 * follows, profile, feedback and log out. Shown again on each resume, so a login or a saved
 * profile shows at once.
 */
public class PersonFragment extends XFragment implements View.OnClickListener {

    private ImageView iv_avatar;
    private TextView tv_nick;
    /**
     * Kept as fields so onClick can match the clicked view against each itemView and handleData
     * can show or hide the rows.
     */
    private PersonalItem item_dynamic;
    private PersonalItem item_fans;
    private PersonalItem item_follow;
    private PersonalItem item_profile;
    private PersonalItem item_feedback;
    private PersonalItem item_logout;

    @Override
    public Object getContentView() {
        return R.layout.user_fragment_person;
    }

    @Override
    public void bindViews() {
        new LayoutTitle(mRootView).setCenter_txt("我的");
        iv_avatar = mRootView.findViewById(R.id.iv_avatar);
        tv_nick = mRootView.findViewById(R.id.tv_nick);
        // The whole header is a single click target, leading to login or to the profile depending
        // on whether a user is stored.
        mRootView.findViewById(R.id.ly_user).setOnClickListener(this);

        LinearLayout rl_container = mRootView.findViewById(R.id.rl_container);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Rows are appended in this order, so this is also their order on screen.
        item_dynamic = addItem(layoutInflater, rl_container, "我的动态");
        item_fans = addItem(layoutInflater, rl_container, "我的粉丝");
        item_follow = addItem(layoutInflater, rl_container, "我关注的");
        item_profile = addItem(layoutInflater, rl_container, "个人资料");
        item_feedback = addItem(layoutInflater, rl_container, "意见反馈");
        item_logout = addItem(layoutInflater, rl_container, "退出登录");
    }

    /**
     * Titles the row, sends its clicks to this fragment and appends it to the container, returning
     * it so the row can be matched and toggled later.
     */
    private PersonalItem addItem(LayoutInflater layoutInflater, LinearLayout container, String title) {
        PersonalItem item = new PersonalItem(layoutInflater, container);
        item.tv_title.setText(title);
        item.itemView.setOnClickListener(this);
        container.addView(item.itemView);
        return item;
    }

    @Override
    public void handleData() {
        User user = UserManager.getUser();
        // When logged out, a null avatar path goes to displayHead.
        ImageShow.displayHead(user == null ? null : user.getAvatar(), iv_avatar);
        tv_nick.setText(user == null ? "登录 / 注册" : user.getNick_name());
        int visibility = user == null ? View.GONE : View.VISIBLE;
        // Feedback is left out of this list, so it stays visible when logged out. Every other row
        // is hidden then, which keeps the user-dependent branches of onClick, such as
        // user.getUser_id(), from running without a user.
        for (PersonalItem item : new PersonalItem[]{item_dynamic, item_fans, item_follow, item_profile, item_logout}) {
            item.itemView.setVisibility(visibility);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // handleData can run several times over the fragment's life; it only overwrites view
        // state, so repeated calls change nothing beyond the current user.
        handleData();
    }

    @Override
    public void onClick(View v) {
        // The user is read afresh on each click rather than kept from handleData.
        User user = UserManager.getUser();
        if (v.getId() == R.id.ly_user) {
            if (user == null) {
                startActivity(new Intent(mContext, LoginActivity.class)
                        .putExtra(XAccount.LOGIN_TYPE_KEY, XAccount.LOGIN_TYPE_OPTIONAL));
            } else {
                startActivity(new Intent(mContext, UserProfileActivity.class));
            }
        } else if (v == item_dynamic.itemView) {
            // user is non-null here only because handleData hides this row when no user is stored.
            startActivity(new Intent(mContext, DyMyListActivity.class).putExtra(DyMyListActivity.USER_ID, user.getUser_id()));
        } else if (v == item_fans.itemView) {
            startActivity(new Intent(mContext, FriendActivity.class).putExtra(FriendActivity.TYPE, FriendActivity.TYPE_FANS));
        } else if (v == item_follow.itemView) {
            startActivity(new Intent(mContext, FriendActivity.class).putExtra(FriendActivity.TYPE, FriendActivity.TYPE_FOLLOW));
        } else if (v == item_profile.itemView) {
            startActivity(new Intent(mContext, UserProfileActivity.class));
        } else if (v == item_feedback.itemView) {
            startActivity(new Intent(mContext, FeedbackActivity.class));
        } else if (v == item_logout.itemView) {
            // Saves null as the user and repaints in place, so the user rows disappear and the
            // header turns back into the login entry without leaving the screen.
            UserManager.saveUser(null);
            handleData();
        }
    }
}
