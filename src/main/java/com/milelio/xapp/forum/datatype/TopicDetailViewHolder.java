/*
 * Binds the header row of the topic detail list: the author's avatar, nickname and relative
 * creation time. Unlike the summary and comment rows, it shows the raw nick name without the
 * account-name fallback from getNickName.
 */
package com.milelio.xapp.forum.datatype;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.xapp.forum.R;
import com.milelio.xapp.forum.api.Topic;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

public class TopicDetailViewHolder implements IBaseViewHolder<Topic>, View.OnClickListener {

    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_created_time;
    private Topic topic;

    @Override
    public Object getContentView() {
        return R.layout.forum_item_topic_detail;
    }

    @Override
    public void bindViews(View view) {
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_created_time = view.findViewById(R.id.tv_created_time);
        iv_avatar.setOnClickListener(this);
    }

    @Override
    public void handleData(Topic bean, int position) {
        topic = bean;
        // bean.getUser() must be non-null, since both the avatar and the nickname read from it.
        ImageShow.displayHead(bean.getUser().getAvatar(), iv_avatar);
        tv_nickname.setText(bean.getUser().getNick_name());
        tv_created_time.setText(TimeUtils.toTimeAgo(bean.getCreated()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_avatar) {
            ActivityUtils.getActivity(iv_avatar.getContext());
        }
    }
}
