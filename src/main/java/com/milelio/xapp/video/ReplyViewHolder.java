/*
 * Binds one UgcReplyBean to a row of the ugc_list_reply layout. bindViews finds the row's views
 * once and hides the label; handleData then fills in the avatar, nickname, content and relative
 * time for each item. bindViews must run before handleData, because handleData writes to the view
 * fields that bindViews sets.
 */
package com.milelio.xapp.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.utils.TimeUtils;
import com.raldenex.widget.spi.ShapeImageView;

public class ReplyViewHolder implements IBaseViewHolder<UgcReplyBean> {

    ShapeImageView img_user;
    TextView tv_name;
    TextView tv_label;
    TextView tv_right;

    FlexboxLayout reply_layout;
    TextView tv_reply_user;
    TextView tv_reply_label;
    TextView tv_reply_content;

    TextView tv_content;

    @Override
    public Object getContentView() {
        // The layout resource id is returned as an Object, the type the IBaseViewHolder contract
        // asks for.
        return R.layout.ugc_list_reply;
    }

    @Override
    public void bindViews(View view) {
        img_user = view.findViewById(R.id.img_user);
        tv_name = view.findViewById(R.id.tv_name);
        tv_label = view.findViewById(R.id.tv_label);
        tv_right = view.findViewById(R.id.tv_right);

        tv_reply_user = view.findViewById(R.id.tv_reply_user);
        tv_reply_label = view.findViewById(R.id.tv_reply_label);
        tv_reply_content = view.findViewById(R.id.tv_reply_content);
        reply_layout = view.findViewById(R.id.reply_layout);

        tv_content = view.findViewById(R.id.tv_content);

        // handleData never shows the label again, so it stays hidden for the life of this row,
        // including when the row is reused for another item.
        tv_label.setVisibility(View.GONE);
    }

    @Override
    public void handleData(UgcReplyBean data, int i) {
        // getUser() must return a non-null user here, or binding throws before any text is set.
        ImageShow.displayHead(data.getUser().getAvatar(), img_user);
        tv_name.setText(data.getNickName());
        tv_content.setText(data.getContent());
        // The created timestamp is turned into relative "time ago" text, not a fixed date.
        tv_right.setText(TimeUtils.toTimeAgo(data.getCreated()));

        String reply_info = "";
        if (TextUtils.isEmpty(reply_info)) {
            reply_layout.setVisibility(View.GONE);
        }

        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
