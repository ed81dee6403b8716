/*
 * Binds one reply to a list row: avatar, nickname, content, relative time and an owner label, and
 * opens the author's profile when the avatar is tapped. bindViews registers this holder as the
 * avatar's click listener, and handleData keeps the bean so onClick can read the user id later.
 */
package com.raldenex.ugc.ui;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.flexbox.FlexboxLayout;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.utils.TimeUtils;
import com.raldenex.widget.spi.ShapeImageView;

public class UGCReplyViewHolder implements IBaseViewHolder<UgcReplyBean>, View.OnClickListener {
    ShapeImageView img_user;
    TextView tv_name, tv_label, tv_right, tv_reply_user, tv_reply_label, tv_reply_content, tv_content;
    FlexboxLayout reply_layout;

    @Override
    public Object getContentView() {
        return R.layout.ugc_list_reply;
    }

    @Override
    public void bindViews(View contentView) {
        img_user = contentView.findViewById(R.id.img_user);
        tv_name = contentView.findViewById(R.id.tv_name);
        tv_label = contentView.findViewById(R.id.tv_label);
        tv_right = contentView.findViewById(R.id.tv_right);
        tv_reply_user = contentView.findViewById(R.id.tv_reply_user);
        tv_reply_label = contentView.findViewById(R.id.tv_reply_label);
        tv_reply_content = contentView.findViewById(R.id.tv_reply_content);
        reply_layout = contentView.findViewById(R.id.reply_layout);
        tv_content = contentView.findViewById(R.id.tv_content);

        img_user.setOnClickListener(this);
    }

    /**
     * Set by handleData and read by onClick; null until the first bind, which onClick checks.
     */
    private UgcReplyBean replyBean;

    @Override
    public void handleData(UgcReplyBean replyBean, int position) {
        this.replyBean = replyBean;
        // The avatar comes from the nested user object while the displayed name comes from the
        // bean's own getNickName.
        ImageShow.displayHead(this.replyBean.getUser().getAvatar(), img_user);
        tv_name.setText(this.replyBean.getNickName());
        tv_content.setText(this.replyBean.getContent());
        tv_right.setText(TimeUtils.toTimeAgo(this.replyBean.getCreated()));

        // The label is reset on every bind, so a reused row never keeps a previous owner's label;
        // GONE also removes its space.
        if (this.replyBean.isObjectOwner) {
            tv_label.setVisibility(View.VISIBLE);
        } else {
            tv_label.setVisibility(View.GONE);
        }

        // The quoted reply block is never shown
        reply_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_user) {
            if (replyBean == null || replyBean.getUser() == null) {
                return;
            }

            // A user id of 0 is treated as having no profile to open, so no navigation happens.
            if (replyBean.getUser().getUser_id() == 0) {
                return;
            }
            // Opens the other-user route, passing the author's id as the long extra "user_id".
            ARouter.getInstance().build("/xuser/other")
                    .withLong("user_id", replyBean.getUser().getUser_id())
                    .navigation();
        }
    }
}
