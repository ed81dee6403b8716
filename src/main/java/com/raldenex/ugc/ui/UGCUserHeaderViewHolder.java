/*
 * Fills a header row with an author's avatar, nickname and the object's relative creation time,
 * and opens that author's profile on avatar tap. handleData stores the header so onClick can read
 * its user later, and bindViews registers this holder as the avatar's click listener.
 */
package com.raldenex.ugc.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UGCUserHeader;
import com.raldenex.user.User;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.TimeUtils;

public class UGCUserHeaderViewHolder implements IBaseViewHolder<UGCUserHeader>, View.OnClickListener {
    public ImageView img_user;
    public TextView tv_name;
    public TextView tv_content;
    public TextView tv_lv;

    @Override
    public Object getContentView() {
        return R.layout.base_default_userheader;
    }

    @Override
    public void bindViews(View contentView) {
        img_user = contentView.findViewById(R.id.img_user);
        tv_name = contentView.findViewById(R.id.tv_name);
        tv_content = contentView.findViewById(R.id.tv_content);
        tv_lv = contentView.findViewById(R.id.tv_lv);

        img_user.setOnClickListener(this);
    }

    /**
     * Set by handleData and read by onClick to find the user to open.
     */
    UGCUserHeader header;

    @Override
    public void handleData(UGCUserHeader header, int position) {
        this.header = header;
        // The time is set before the null-user check, so it always updates. With no user, the
        // avatar and name are cleared of what a previous bind left.
        tv_content.setText(TimeUtils.toTimeAgo(header.objectCreated));
        User user = header.user;
        if (user == null) {
            ImageShow.displayHead(null, img_user);
            tv_name.setText("");
            return;
        }

        ImageShow.displayHead(user.getAvatar(), img_user);
        tv_name.setText(user.getNick_name());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_user) {
            // The user is re-read from the stored header at tap time, so it matches the most
            // recent bind.
            User user = header.user;
            if (user == null) {
                return;
            }

            // Navigation goes ahead only when the avatar's context resolves to an activity;
            // otherwise the tap is ignored.
            if (ActivityUtils.getActivity(img_user.getContext()) == null) {
                return;
            }

            // Same route and "user_id" extra as the reply row, but here no zero-id check is made,
            // so any id of a non-null user is passed.
            ARouter.getInstance().build("/xuser/other")
                    .withLong("user_id", user.getUser_id())
                    .navigation();
        }
    }
}
