/*
 * Binds a text-only post card showing content, like count with a liked or unliked drawable,
 * comment count and time. When the post has a user, it also shows the avatar, display name and
 * location. handleData stores the item in dy and delegates drawing to fillView. Tapping the like
 * view sends a like or unlike request for the post's tweet id. On success the callback updates the
 * bean held in dy and calls handleData again to redraw, while errors and failures are shown as
 * toasts.
 */
package com.milelio.xapp.dynamic.datatype;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.xapp.dynamic.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.user.User;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.DrawableUtils;
import com.raldenex.utils.TimeUtils;
import com.raldenex.utils.ToastUtils;

public class DyTextElementViewHolder implements IBaseViewHolder<DyTextElement>, View.OnClickListener{
    private TextView tv_dy_zan;
    private TextView tv_dy_comment;
    private TextView tv_dy_content;
    private ImageView iv_dy_avatar;
    private TextView tv_dy_nickname;
    private TextView tv_dy_location;
    private TextView tv_dy_ago;


    /**
     * Item bound by the last handleData; the click handler and both request callbacks read this
     * field when they run, not when the tap happened.
     */
    private DyTextElement dy;

    @Override
    public Object getContentView() {
        return R.layout.dy_list_text_element;
    }

    @Override
    public void bindViews(View contentView) {
        ImageView iv_dy_list_share = contentView.findViewById(R.id.iv_dy_list_share);
        tv_dy_zan = contentView.findViewById(R.id.tv_dy_zan);
        tv_dy_comment = contentView.findViewById(R.id.tv_dy_comment);
        tv_dy_content = contentView.findViewById(R.id.tv_dy_content);
        iv_dy_avatar  = contentView.findViewById(R.id.iv_dy_avatar);
        tv_dy_nickname  = contentView.findViewById(R.id.tv_dy_nickname);
        tv_dy_location  = contentView.findViewById(R.id.tv_dy_location);
        tv_dy_ago = contentView.findViewById(R.id.tv_dy_ago);

        // Both views route taps to onClick, which dispatches by view id.
        tv_dy_zan.setOnClickListener(this);
        iv_dy_list_share.setOnClickListener(this);
    }

    @Override
    public void handleData(DyTextElement data, int position) {
        this.dy = data;
        fillView(data);
    }

    private void fillView(DyTextElement data) {
        tv_dy_content.setText(data.getBean().getContent());

        // Unlike the share bar, a zero count is shown as the digit 0 here.
        tv_dy_zan.setText(String.valueOf(data.getBean().getLike_num()));
        // Selected state and drawable are set in both branches so a recycled card matches the new
        // item.
        if (data.getBean().isIs_liked()) {
            tv_dy_zan.setSelected(true);
            tv_dy_zan.setCompoundDrawables(DrawableUtils.getDrawable(AppUtils.getApp(), R.drawable.ugc_list_zaned_new),null,null,null);
        } else {
            tv_dy_zan.setSelected(false);
            tv_dy_zan.setCompoundDrawables(DrawableUtils.getDrawable(AppUtils.getApp(), R.drawable.ugc_list_unzan_new),null,null,null);
        }

        tv_dy_comment.setText(String.valueOf(data.getBean().getComment_num()));
        tv_dy_ago.setText(TimeUtils.toTimeAgo(data.getBean().getCreated()));
        User user = data.getBean().getUser();
        // Avatar, nickname and location are set only when the post has a user; this return skips
        // them otherwise.
        if (user == null) {
            return;
        }
        ImageShow.displayHead(user.getAvatar(), iv_dy_avatar);
        tv_dy_nickname.setText(getNickName(user));
        // An empty location clears the view's text from an earlier bind.
        if (!TextUtils.isEmpty(data.getBean().getLocation())) {
            tv_dy_location.setText(data.getBean().getLocation());
        } else {
            tv_dy_location.setText("");
        }
    }

    /**
     * Returns the nick name, or the account name when the nick name is null or empty, e.g. an
     * empty nick name and name "abc" yields "abc"; user must be non-null, as it is dereferenced
     * directly.
     */
    public static String getNickName(User user) {
        if (TextUtils.isEmpty(user.getNick_name())) {
            return user.getName();
        }
        return user.getNick_name();
    }

    @Override
    public void onClick(View v) {
        // Only the like view is handled here, and the current is_liked flag picks unlike or like.
        if (v.getId() == R.id.tv_dy_zan) {
            if (dy.getBean().isIs_liked()) {
                unZan();
            } else {
                zan();
            }
        }
    }

    private void zan() {
        XHttp.post(UgcService.class).like(UgcRequest.like(UgcRequest.OBJ_TYPE_TWEET, dy.getBean().getTweet_id())).enqueue(new XCallback<UgcLikeResponse>(){

            @Override
            public void onSuccess(UgcLikeResponse data) {
                // The response id is compared with the item in dy at the time the reply arrives,
                // so if the holder was rebound to another post in the meantime the ids differ and
                // nothing changes. On a match the count rises by one, e.g. 7 to 8, the flag is
                // set, and handleData redraws with position 0, which fillView does not read.
                if (dy.getBean().getTweet_id() == data.getObject_id()) {
                    dy.getBean().setLike_num(dy.getBean().getLike_num() + 1);
                    dy.getBean().setIs_liked(true);
                    handleData(dy, 0);
                }
            }

            // Any error code shows the server's msg, without the special codes the share bar
            // checks.
            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                    ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void unZan() {
        XHttp.post(UgcService.class).unlike(UgcRequest.like(UgcRequest.OBJ_TYPE_TWEET, dy.getBean().getTweet_id())).enqueue(new XCallback<UgcLikeResponse>(){

            @Override
            public void onSuccess(UgcLikeResponse data) {
                // Same id check as the like path, with the count lowered by one, e.g. 8 to 7, and
                // the flag cleared.
                if (dy.getBean().getTweet_id() == data.getObject_id()) {
                    dy.getBean().setLike_num(dy.getBean().getLike_num() - 1);
                    dy.getBean().setIs_liked(false);
                    handleData(dy, 0);
                }
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });
    }
}
