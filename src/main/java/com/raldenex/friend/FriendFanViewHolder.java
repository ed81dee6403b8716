/*
 * Row holder for a fan entry. It shows the avatar, the nickname and a follow button, and it sends
 * follow or unfollow requests when the button is clicked. handleData stores the current
 * FriendBean, which the click handler and the network callbacks read. Unfollowing asks for
 * confirmation first, while following sends the request at once. On a matching success the bean's
 * follow flag is flipped and the row is redrawn, which restyles the button through updateFollow.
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

/**
 * 粉丝
 */
public class FriendFanViewHolder implements IBaseViewHolder<FriendBean>, View.OnClickListener {
    LinearLayout rootview;
    ImageView iv_avatar;// 头像
    TextView tv_name;// 姓名
    TextView tv_place;// 地点
    Button btn_add_friend;// 关注

    /**
     * Replaced on every bind because the holder is reused across rows; it is null until the first
     * handleData.
     */
    FriendBean friendBean;

    @Override
    public Object getContentView() {
        return R.layout.item_user_following_friends;
    }

    @Override
    public void bindViews(View contentView) {
        iv_avatar = contentView.findViewById(R.id.iv_avatar);
        btn_add_friend = contentView.findViewById(R.id.btn_add_friend);
        tv_name = contentView.findViewById(R.id.tv_name);
        tv_place = contentView.findViewById(R.id.tv_place);

        // Attached once per holder. The click handler reads friendBean when it is clicked, so it
        // acts on whichever row is bound at that moment.
        btn_add_friend.setOnClickListener(this);
    }

    @Override
    public void handleData(FriendBean data, int position) {
        this.friendBean = data;
        ImageShow.displayHead(data.getAvatar(), iv_avatar);
        tv_name.setText(data.getNick_name());
        updateFollow(data, btn_add_friend);
    }

    /**
     * Takes the button as a parameter and reads only the bean, so it touches no state of this
     * holder.
     */
    public static void updateFollow(FriendBean data, Button btn_add_friend) {
        if (data.getFollow().isFollowing()) {
            // The text colours are fully opaque ARGB values, one for each follow state.
            btn_add_friend.setTextColor(0xFF333333);
            btn_add_friend.setText("已关注");
            btn_add_friend.setBackgroundResource(R.drawable.user_shape_followed_friend);
        } else {
            btn_add_friend.setTextColor(0xFFF8652B);
            btn_add_friend.setText("+ 关注");
            btn_add_friend.setBackgroundResource(R.drawable.user_shape_add_friend);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_friend) {
            // The confirmation dialog needs an Activity, which is looked up from the avatar view's
            // context.
            Activity activity = ActivityUtils.getActivity(iv_avatar.getContext());
            if (friendBean.getFollow().isFollowing() && activity != null) {//取消关注时，提示
                new AutoAlert(activity, R.layout.base_default_alertconfirm_dialog)
                        .setContentText("确定取消关注?")
                        .setOnClick(new AutoAlert.OnClick() {
                            @Override
                            public void onConfirm() {
                                // The request is sent only on confirm; cancel closes the dialog
                                // and leaves the follow state as it was.
                                unfollow();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            } else {
                follow();
            }
        }
    }

    /**
     * 关注
     */
    private void follow() {
        // Captured so the callback works on the user that was clicked even if friendBean changes
        // before the reply arrives.
        final FriendBean bean = friendBean;
        XHttp.post(ProfileService.class)
                .follow(FriendRequest.follow(bean.getUser_id()))
                .enqueue(new XCallback<FriendFollowBean>() {
                    @Override
                    public void onSuccess(FriendFollowBean ret) {
                        // The holder may have been rebound to another user by the time the reply
                        // arrives. The clicked bean is updated, and the row is redrawn only if the
                        // holder still shows it. The position argument is not used by handleData.
                        if (ret.getTo_user_id() == bean.getUser_id()) {//返回的好友id等于开始时的id，则进行处理
                            bean.getFollow().setFollowing(true);
                            if (bean == friendBean) handleData(friendBean, 0);
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, FriendFollowBean ret) {
                        // A server error code only shows the message; the bean and the button keep
                        // their old state.
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A transport failure is handled the same way: the error is shown and
                        // nothing changes.
                        ToastUtils.show(error);
                    }
                });
    }

    /**
     * 取关
     */
    private void unfollow() {
        // Captured for the same reason as in follow, so a reply after rebinding still updates the
        // right bean.
        final FriendBean bean = friendBean;
        XHttp.post(ProfileService.class)
                .unfollow(FriendRequest.follow(bean.getUser_id()))
                .enqueue(new XCallback<FriendFollowBean>() {
                    @Override
                    public void onSuccess(FriendFollowBean ret) {
                        if (ret.getTo_user_id() == bean.getUser_id()) {//返回的好友id等于开始时的id，则进行处理
                            bean.getFollow().setFollowing(false);
                            // Redraws only if this holder still shows the unfollowed user, as in
                            // follow.
                            if (bean == friendBean) handleData(friendBean, 0);
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, FriendFollowBean ret) {
                        // The bean keeps its following state, so the button still reads as
                        // followed.
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(error);
                    }
                });
    }
}
