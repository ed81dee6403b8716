/*
 * Renders a comment-count title row for a UGCReplyPlace. getContentView names the layout,
 * bindViews caches the title TextView, and handleData formats comment_num into it, so bindViews
 * must run before handleData.
 */
package com.raldenex.ugc.ui;

import android.view.View;
import android.widget.TextView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.utils.FormatUtils;

public class UGCReplayPlaceViewHolder implements IBaseViewHolder<UGCReplyPlace> {
    private TextView tv_comment_title;

    @Override
    public Object getContentView() {
        return R.layout.ugc_list_replytitle;
    }

    @Override
    public void bindViews(View itemView) {
        tv_comment_title = itemView.findViewById(R.id.tv_comment_title);
    }

    @Override
    public void handleData(UGCReplyPlace data, int position) {
        tv_comment_title.setText(FormatUtils.format(R.string.ugc_num_comment, data.comment_num));
    }

}
