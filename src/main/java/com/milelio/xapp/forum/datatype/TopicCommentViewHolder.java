/*
 * Binds one comment row: the author's avatar, display name, the text and how long ago it was
 * written. The display name comes from TopicViewHolder.getNickName, which falls back to the
 * account name. The reply action opens a CommentDialog for the comment's topic, addressed to the
 * commenter, but only when the hosting activity is a FragmentActivity.
 */
package com.milelio.xapp.forum.datatype;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.milelio.xapp.forum.CommentDialog;
import com.milelio.xapp.forum.R;
import com.milelio.xapp.forum.api.Comment;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

public class TopicCommentViewHolder implements IBaseViewHolder<Comment>, View.OnClickListener {

    private Activity activity;
    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_comment;
    private TextView tv_comment_time;
    private Comment comment;

    @Override
    public Object getContentView() {
        return R.layout.forum_item_comment;
    }

    @Override
    public void bindViews(View view) {
        // Resolved once from the view's context. It may be null, which onClick checks before
        // opening a dialog.
        activity = ActivityUtils.getActivity(view.getContext());
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_comment = view.findViewById(R.id.tv_comment);
        tv_comment_time = view.findViewById(R.id.tv_comment_time);
        TextView tv_comment_action = view.findViewById(R.id.tv_comment_action);
        tv_comment_action.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
    }

    @Override
    public void handleData(Comment bean, int position) {
        // Kept so that a later tap replies to the comment bound most recently.
        comment = bean;
        // The comment's user must be non-null here and in getNickName.
        ImageShow.displayHead(bean.getUser().getAvatar(), iv_avatar);
        tv_nickname.setText(TopicViewHolder.getNickName(bean.getUser()));
        tv_comment.setText(bean.getContent());
        tv_comment_time.setText(TimeUtils.toTimeAgo(bean.getCreated()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_comment_action) {
            if (null != comment && null != activity) {
                String userName = TopicViewHolder.getNickName(comment.getUser());
                CommentDialog dialog = CommentDialog.newInstance(comment.getTopic_id(), userName);
                // Only a FragmentActivity has a support fragment manager; in any other activity
                // the dialog is built but never shown.
                if (activity instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "commentDialog");
                }
            }
        } else if (id == R.id.iv_avatar) {
            ActivityUtils.getActivity(iv_avatar.getContext());
        }

    }
}
