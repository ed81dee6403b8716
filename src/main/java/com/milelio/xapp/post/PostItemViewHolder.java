/*
 * Binds one PostBean to a post_item row. The image, title and time views are found once in
 * bindViews, and handleData then fills them for each position.
 */
package com.milelio.xapp.post;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.post.network.bean.PostBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;
import com.raldenex.widget.spi.ShapeImageView;

public class PostItemViewHolder implements IBaseViewHolder<PostBean> {

    @Override
    public Object getContentView() {
        return R.layout.post_item;
    }

    ShapeImageView iv_show;
    TextView tv_title;
    private TextView tv_time;

    @Override
    public void bindViews(View view) {
        iv_show=view.findViewById(R.id.iv_show);
        tv_title=view.findViewById(R.id.tv_title);
        tv_time=view.findViewById(R.id.tv_time);
    }

    @Override
    public void handleData(PostBean data, int position) {
        // Visibility is set in both branches because the same holder can be bound to another post,
        // and a hidden image must show again when the next post has one.
        if (TextUtils.isEmpty(data.getImg_url())){
            iv_show.setVisibility(View.GONE);
        }else {
            iv_show.setVisibility(View.VISIBLE);
            ImageShow.displayItem(data.getImg_url(),iv_show);
        }
        tv_title.setText(data.getTitle());
        // The created value is shown as year-month-day hour:minute text.
        tv_time.setText(TimeUtils.toY_M_D_H_M(data.getCreated()));
    }
}
