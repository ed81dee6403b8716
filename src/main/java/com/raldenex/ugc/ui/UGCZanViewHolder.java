/*
 * Binds one like to a row of the likers list: the liker's avatar through ImageShow.displayHead and
 * the nickname as text.
 */
package com.raldenex.ugc.ui;

import android.view.View;
import android.widget.TextView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.widget.spi.ShapeImageView;

/**
 * One row of the likers list: the liker's avatar and nickname.
 */
public class UGCZanViewHolder implements IBaseViewHolder<UgcLikedBean> {
    ShapeImageView img_user;
    TextView tv_name;

    @Override
    public Object getContentView() {
        return R.layout.ugc_list_zan_user;
    }

    @Override
    public void bindViews(View itemView) {
        img_user = itemView.findViewById(R.id.img_user);
        tv_name = itemView.findViewById(R.id.tv_name);
    }

    @Override
    public void handleData(UgcLikedBean bean, int position) {
        // Each UgcLikedBean must carry a user, because getUser() is read here without a null
        // check.
        ImageShow.displayHead(bean.getUser().getAvatar(), img_user);
        tv_name.setText(bean.getUser().getNick_name());
    }
}
