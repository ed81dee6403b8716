/*
 * Shows one user row with avatar, name and a follow button, and switches the follow state on the
 * server when the button is pressed. The adapter asks getContentView for the layout, calls
 * bindViews once per inflated view, then calls handleData for each item it shows. The bound
 * FriendBean is kept in a field, so the click handler and the network callbacks act on whatever
 * item the row shows at that moment. A successful reply flips the bean's follow flag and redraws
 * the row through handleData, so the bean holds the state across rebinds.
 */
package com.raldenex.friend;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldenex.accountuser.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.friend.api.FriendBean;
import com.raldenex.friend.api.FriendFollowBean;
import com.raldenex.friend.api.FriendRequest;
import com.raldenex.friend.api.ProfileService;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.AutoAlert;

public class FriendFollowViewHolder implements IBaseViewHolder<FriendBean>, View.OnClickListener {

    LinearLayout rootview;
    ImageView iv_avatar;
    TextView tv_name;
    TextView tv_place;
    Button btn_add_friend;

    /**
     * The item this row currently shows. It is replaced on every handleData call, so it changes
     * when the row is recycled for another user.
     */
    FriendBean friendBean;

    @Override
    public Object getContentView() {
        return R.layout.item_user_following_friends;
    }

    @Override
    public void bindViews(View convertView) {
        iv_avatar = convertView.findViewById(R.id.iv_avatar);
        btn_add_friend = convertView.findViewById(R.id.btn_add_friend);
        tv_name = convertView.findViewById(R.id.tv_name);
        tv_place = convertView.findViewById(R.id.tv_place);


        btn_add_friend.setOnClickListener(this);

    }

    @Override
    public void handleData(FriendBean bean, int position) {
        friendBean = bean;
        ImageShow.displayHead(bean.getAvatar(), iv_avatar);
        tv_name.setText(bean.getNick_name());
        // The button's look comes only from the bean's follow flag, so calling handleData again
        // after the flag changes is enough to refresh it.
        updateFollow(friendBean, btn_add_friend);
    }

    /**
     * Sets text, colour and background together from one flag so the three always match. The
     * colours are opaque ARGB values. It is static, so it can be called without a holder instance.
     */
    public static void updateFollow(FriendBean item, Button follow) {
        if (item.getFollow().isFollowing()) {
            follow.setTextColor(0xFF333333);
            follow.setText("已关注");
            follow.setBackgroundResource(R.drawable.user_shape_followed_friend);
        } else {
            follow.setTextColor(0xFFF8652B);
            follow.setText("+ 关注");
            follow.setBackgroundResource(R.drawable.user_shape_add_friend);
        }
    }

    @Override
    public void onClick(View v) {
        // The confirmation dialog needs an Activity, so the view's context is resolved to one
        // first.
        Activity context = ActivityUtils.getActivity(iv_avatar.getContext());
        //已关注, 取消关注
        if (friendBean.getFollow().isFollowing() && context != null) {
            new AutoAlert(context, R.layout.base_default_alertconfirm_dialog)
                    .setContentText("确定取消关注?")
                    .setOnClick(new AutoAlert.OnClick() {
                        @Override
                        public void onConfirm() {
                            unfollow();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
        } else {
            follow();
        }
    }


    private void follow() {
        XHttp.post(ProfileService.class)
                .follow(FriendRequest.follow(friendBean.getUser_id()))
                .enqueue(new XCallback<FriendFollowBean>() {
                    @Override
                    public void onSuccess(FriendFollowBean response) {
                        // The row may have been rebound to another user while the request was in
                        // flight. Comparing the reply's target with the current bean's id keeps a
                        // late reply from marking the wrong user as followed. handleData ignores
                        // its position argument, so 0 is passed only to redraw.
                        if (response.getTo_user_id() == friendBean.getUser_id()) {
                            friendBean.getFollow().setFollowing(true);
                            handleData(friendBean, 0);
                        }
                    }

                    @Override
                    public void onErrCode(String code, String message, FriendFollowBean exceptionData) {
                        // Error codes and transport failures only show a message. The follow flag
                        // is left alone, so the button keeps its previous state.
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(error);
                    }
                });
    }


    private void unfollow() {
        XHttp.post(ProfileService.class)
                .unfollow(FriendRequest.follow(friendBean.getUser_id()))
                .enqueue(new XCallback<FriendFollowBean>() {
                    @Override
                    public void onSuccess(FriendFollowBean response) {
                        // Same guard as in follow: only a reply for the user this row still shows
                        // clears the flag.
                        if (response.getTo_user_id() == friendBean.getUser_id()) {
                            friendBean.getFollow().setFollowing(false);
                            handleData(friendBean, 0);
                        }
                    }

                    @Override
                    public void onErrCode(String code, String message, FriendFollowBean exceptionData) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(error);
                    }
                });
    }
}
