/*
 * Binds one topic summary row with title, description, author, time and reply count, and opens
 * TopicDetailActivity with the row's topic id when the row is tapped. getNickName is shared with
 * the comment rows and the detail screen, so its fallback rule decides the names shown across the
 * forum.
 */
package com.milelio.xapp.forum.datatype;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.milelio.xapp.forum.R;
import com.milelio.xapp.forum.TopicDetailActivity;
import com.milelio.xapp.forum.api.Topic;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.user.User;
import com.raldenex.utils.TimeUtils;

public class TopicViewHolder implements IBaseViewHolder<Topic>, View.OnClickListener {

    private TextView tv_title;
    private TextView tv_desc;
    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_created_time;
    private TextView tv_reply_num;
    private ConstraintLayout cl_container;
    private Topic topic;
    private Context context;

    @Override
    public Object getContentView() {
        return R.layout.forum_common_topic_item;
    }

    @Override
    public void bindViews(View view) {
        context = view.getContext();
        cl_container = view.findViewById(R.id.cl_container);
        tv_title = view.findViewById(R.id.tv_title);
        tv_desc = view.findViewById(R.id.tv_desc);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_created_time = view.findViewById(R.id.tv_created_time);
        tv_reply_num = view.findViewById(R.id.tv_reply_num);
        cl_container.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
    }

    @Override
    public void handleData(Topic topic, int position) {
        this.topic = topic;
        // The id travels in the container's tag, and onClick turns it back into a number: a tag of
        // 42 becomes "42" and then 42.
        cl_container.setTag(topic.getTopic_id());
        tv_title.setText(topic.getTitle());
        tv_desc.setText(topic.getDesc());
        // topic.getUser() must be non-null, because the avatar and getNickName both read from it.
        ImageShow.displayHead(topic.getUser().getAvatar(), iv_avatar);
        tv_nickname.setText(getNickName(topic.getUser()));
        tv_created_time.setText(TimeUtils.toTimeAgo(topic.getCreated()));
        tv_reply_num.setText(String.valueOf(topic.getReply_num()));
    }

    /**
     * Returns the nick name, or the account name when the nick name is null or empty. For example,
     * a user with an empty nick name and the account name n1 gets n1. The user itself must be
     * non-null.
     */
    public static String getNickName(User user) {
        if (TextUtils.isEmpty(user.getNick_name())) {
            return user.getName();
        }
        return user.getNick_name();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cl_container) {
            // The context may not resolve to an Activity; in that case the tap does nothing.
            Activity activity = ActivityUtils.getActivity(context);
            long topicId = Long.parseLong(String.valueOf(cl_container.getTag()));
            if (null != activity) {
                TopicDetailActivity.launch(activity, topicId);
            }
        } else if (id == R.id.iv_avatar) {
            ActivityUtils.getActivity(context);
        }
    }
}
