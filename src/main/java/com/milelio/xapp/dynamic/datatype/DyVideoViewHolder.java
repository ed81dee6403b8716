/*
 * Binds a video row from the first entry of the dynamic's video list, showing its cover and its
 * formatted length. Play taps go to DynamicListAdapter with the row's position and that video's
 * URL. The row keeps the bound DyVideo and position for the click handler. Whether the cover shows
 * depends on where DynamicListAdapter.singleVideo currently sits: showVideo hides the cover and
 * showDefault brings it back.
 */
package com.milelio.xapp.dynamic.datatype;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.xapp.dynamic.DynamicListAdapter;
import com.milelio.xapp.dynamic.R;
import com.milelio.xapp.dynamic.network.bean.DynamicVideoBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.widget.videocontroller.VideoController;

import java.util.List;

/**
 * The video row: cover, length and play button; a play tap asks the adapter to put its one
 * player into this row's container.
 */
public class DyVideoViewHolder implements IBaseViewHolder<DyVideo>, View.OnClickListener {
    private ViewGroup rl_video_container;
    private ImageView iv_video;
    private ImageView iv_play;
    private TextView tv_time;
    private DynamicListAdapter adapter;
    private DyVideo dyVideo;
    private int position;

    public DyVideoViewHolder(DynamicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object getContentView() {
        return R.layout.dy_list_video;
    }

    @Override
    public void bindViews(View contentView) {
        rl_video_container = contentView.findViewById(R.id.rl_video_container);
        iv_video = contentView.findViewById(R.id.iv_video);
        iv_play = contentView.findViewById(R.id.iv_play);
        tv_time = contentView.findViewById(R.id.tv_time);
        iv_play.setOnClickListener(this);
    }

    public ViewGroup getRootView() {
        return rl_video_container;
    }

    @Override
    public void handleData(DyVideo data, int position) {
        this.dyVideo = data;
        this.position = position;
        // The videos list must hold at least one entry, and only index 0 is shown.
        DynamicVideoBean video = data.getBean().getExt().getVideos().get(0);
        ImageShow.displayItem(video.getImg_url(), iv_video);
        tv_time.setText(VideoController.stringForTime(video.getDuration()));
        // A recycled row may still have its cover hidden from an earlier showVideo, so the cover
        // is restored unless the shared player is already inside this container.
        if (DynamicListAdapter.singleVideo == null || DynamicListAdapter.singleVideo.getParent() != rl_video_container) {
            showDefault();
        }
        adapter.updateParent(this, position);
    }

    @Override
    public void onClick(View v) {
        List<DynamicVideoBean> videos = dyVideo.getBean().getExt().getVideos();
        // Uses the data and position saved by the latest handleData, so a recycled row plays the
        // video it currently shows.
        adapter.playVideo(this, position, videos.get(0).getVideo_url());
    }

    public void showVideo() {
        iv_video.setVisibility(View.GONE);
        iv_play.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
    }

    public void showDefault() {
        iv_video.setVisibility(View.VISIBLE);
        iv_play.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);
    }
}
