/*
 * Binds a header row with the post author's avatar, display name and time since posting. Tapping
 * the avatar opens that author's page through the ARouter path "/xuser/other". bindViews runs once
 * per view and handleData on each bind. onClick reads the item stored in dyHeader, so a click
 * always refers to the item last bound.
 */
package com.milelio.xapp.dynamic.datatype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milelio.xapp.dynamic.DynamicListAdapter;
import com.milelio.xapp.dynamic.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.user.User;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.TimeUtils;
import com.raldenex.widget.spi.ShapeImageView;

public class DyHeaderViewHolder implements IBaseViewHolder<DyHeader>, View.OnClickListener {
    DyHeader dyHeader;

    public ShapeImageView img_user;
    public TextView tv_name;
    public TextView tv_content;
    public TextView tv_lv;
    private DynamicListAdapter adapter;

    public DyHeaderViewHolder(DynamicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object getContentView() {
        return R.layout.base_default_userheader;
    }

    @Override
    public void bindViews(View v) {
        img_user = v.findViewById(R.id.img_user);
        tv_name = v.findViewById(R.id.tv_name);
        tv_content = v.findViewById(R.id.tv_content);
        tv_lv = v.findViewById(R.id.tv_lv);
        img_user.setOnClickListener(this);
    }


    @Override
    public void handleData(DyHeader item, int listPosition) {
        dyHeader = item;
        // Set before the user check, so the time is updated even when the user is null. The
        // avatar, name and tag then keep what an earlier binding set.
        tv_content.setText(TimeUtils.toTimeAgo(item.getBean().getCreated()));
        User user = item.getBean().getUser();
        if (user == null) {
            return;
        }
        ImageShow.displayHead(user.getAvatar(),img_user);
        // The user id is stored as the tag; onClick treats a null tag as having no user to open.
        img_user.setTag(user.getUser_id());
        tv_name.setText(getNickName(user));
    }



    /**
     * Returns the nick name when it is non-empty and falls back to name otherwise, including when
     * the nick name is null.
     */
    public static String getNickName(User user) {
        if (TextUtils.isEmpty(user.getNick_name())) {
            return user.getName();
        } else {
            return user.getNick_name();
        }
    }

    @Override
    public void onClick(View view) {
        Activity activity;
        if (view.getId() == R.id.img_user) {
            activity = ActivityUtils.getActivity(img_user.getContext());
            // Without a hosting activity or a tagged user id, the tap does nothing.
            if (img_user.getTag() == null || activity == null) {
                return;
            }

            if (dyHeader.getBean() == null) {
                return;
            }
            if (dyHeader.getBean().getUser() == null) {
                return;
            }
            // Sends the author's id as a long extra named user_id.
            ARouter.getInstance().build("/xuser/other")
                    .withLong("user_id", dyHeader.getBean().getUser().getUser_id())
                    .navigation();
        }

    }
}
