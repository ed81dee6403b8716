/*
 * Fills one reply row in a dynamic list from the DyReply it is given. bindViews looks up the row's
 * views once and registers the holder as the avatar's click listener. handleData then runs for
 * each item, drawing the reply author's avatar, display name, text and time from the UgcReplyBean
 * it keeps in replyBean. A label view appears only when the reply author's user id equals the user
 * id of the post attached to the item, and the nested reply block is hidden.
 */
package com.milelio.xapp.dynamic.datatype;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.milelio.xapp.dynamic.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.TimeUtils;
import com.raldenex.widget.spi.ShapeImageView;

public class DyReplyViewHolder implements IBaseViewHolder<DyReply>, View.OnClickListener {
    ShapeImageView  img_user;
    TextView        tv_name;
    TextView        tv_label;
    TextView        tv_right;
    TextView        tv_reply_user;
    TextView        tv_reply_label;
    TextView        tv_reply_content;
    FlexboxLayout   reply_layout;
    TextView        tv_content;

    /**
     * Holds the reply of the most recently bound item; handleData reads its user directly, so each
     * reply must carry a non-null user.
     */
    private UgcReplyBean replyBean;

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

    @Override
    public void handleData(DyReply data, int position) {
        this.replyBean = data.getReply();
        ImageShow.displayHead(replyBean.getUser().getAvatar(), img_user);
        // The display name comes from DyHeaderViewHolder.getNickName, so reply rows and header
        // rows name a user the same way.
        tv_name.setText(DyHeaderViewHolder.getNickName(replyBean.getUser()));
        tv_content.setText(replyBean.getContent());
        tv_right.setText(TimeUtils.toTimeAgo(replyBean.getCreated()));

        // With no post bean on the item, hostUserId keeps this initial value, and the label then
        // shows only if the reply author's id equals it.
        long hostUserId = -1000L;
        if (data.getBean() != null) {
            hostUserId = data.getBean().getUser_id();
        }
        // Both branches set visibility so a recycled row never keeps the label state of a previous
        // item.
        if (replyBean.getUser().getUser_id() == hostUserId) {
            tv_label.setVisibility(View.VISIBLE);
        } else {
            tv_label.setVisibility(View.GONE);
        }

        String replyNickName = "";

        if (TextUtils.isEmpty(replyNickName)) {//如果回复为空则隐藏
            reply_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_user) {
            ActivityUtils.getActivity(img_user.getContext());
        }
    }

}
