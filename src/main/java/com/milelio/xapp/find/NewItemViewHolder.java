/*
 * Binds one PostBean into a list row: bindViews caches the row's views once, then handleData fills
 * them for each item it is given. The picture is hidden when the post has no image URL and loaded
 * otherwise, the creation time is formatted as year-month-day hour-minute, and the comment count
 * is put into a string resource.
 */
package com.milelio.xapp.find;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

public class NewItemViewHolder implements IBaseViewHolder<PostBean> {
    private ImageView iv_show;
    private TextView tv_title;
    private TextView tv_set_top;
    private TextView tv_time;
    private TextView tv_comment_num;

    @Override
    public Object getContentView() {
        return R.layout.post_new_item;
    }

    @Override
    public void bindViews(View itemView) {
        iv_show = itemView.findViewById(R.id.iv_show);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_set_top = itemView.findViewById(R.id.tv_set_top);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_comment_num = itemView.findViewById(R.id.tv_comment_num);
    }

    @Override
    public void handleData(PostBean item, int position) {
        // TextUtils.isEmpty treats both null and "" as no image. Visibility is set in both
        // branches, so a row never keeps the previous item's state.
        if (TextUtils.isEmpty(item.getImg_url())) {
            iv_show.setVisibility(View.GONE);
        } else {
            iv_show.setVisibility(View.VISIBLE);
            ImageShow.displayItem(item.getImg_url(), iv_show);
        }
        tv_title.setText(item.getTitle());
        tv_time.setText(TimeUtils.toY_M_D_H_M(item.getCreated()));

        // The same fixed label is written for every item, whatever the post holds.
        tv_set_top.setText("置顶");

        // The count is turned into a String before formatting, so the resource's placeholder
        // receives text.
        tv_comment_num.setText(tv_comment_num.getContext().getString(R.string.post_comment_num, String.valueOf(item.getComment_num())));
    }
}
