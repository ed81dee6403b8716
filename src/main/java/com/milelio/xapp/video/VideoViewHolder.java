/*
 * Inflates the video item layout and sets the video's title into its one TextView on each bind;
 * the holder keeps no reference to the bound VideoBean and adds no listener.
 */
package com.milelio.xapp.video;

import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.video.api.VideoBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;

/**
 * Video row of VideoFragment; the fragment's item click plays it.
 */
public class VideoViewHolder implements IBaseViewHolder<VideoBean> {

    private TextView tv_title;

    @Override
    public Object getContentView() {
        return R.layout.video_item_video;
    }

    @Override
    public void bindViews(View view) {
        tv_title = view.findViewById(R.id.tv_title);
    }

    @Override
    public void handleData(VideoBean video, int position) {
        tv_title.setText(video.getTitle());
    }
}
