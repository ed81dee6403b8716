/*
 * Feed adapter for picture, video and text rows that moves one shared video player between video
 * rows. bridge_createViewHolder creates the player once and points its error callback at this
 * adapter. updateParent runs on each bind: it re-anchors the player's controller to the row at
 * currentVideoPosition and plays goonUrl once. playVideo moves the player into the tapped row,
 * loads the url, then posts message 1 with a 300 ms delay. m_handlerEvent starts playback when
 * that message arrives. onPause and onScrolled detach the player and reset currentVideoPosition,
 * currentVideoPath and the cover. onStop and onDestroy only pause or stop.
 */
package com.milelio.xapp.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.dynamic.datatype.DyBase;
import com.milelio.xapp.dynamic.datatype.DyPicElement;
import com.milelio.xapp.dynamic.datatype.DyPicElementViewHolder;
import com.milelio.xapp.dynamic.datatype.DyTextElement;
import com.milelio.xapp.dynamic.datatype.DyTextElementViewHolder;
import com.milelio.xapp.dynamic.datatype.DyVideoElement;
import com.milelio.xapp.dynamic.datatype.DyVideoElementViewHolder;
import com.milelio.xapp.dynamic.network.bean.DynamicVideoBean;
import com.raldenex.base.adapter.base.EmptyViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.libs.MyHandler;
import com.raldenex.utils.ToastUtils;

import java.util.List;

import tv.danmaku.ijk.media.example.widget.media.SingleVideo;

public class NewDynamicListAdapter extends WrapperMultiRcAdapter<DyBase> {
    private Context context;
    /**
     * Static, so every adapter instance shares one player. Later adapters only swap its context
     * through setContext.
     */
    public static SingleVideo singleVideo;
    /**
     * -1 means no row currently holds the player. Every detach path resets it to -1.
     */
    private int currentVideoPosition = -1;
    /**
     * Compared in playVideo so that moving the player to a row with the same url skips
     * stopPlayback and setVideoPath.
     */
    private String currentVideoPath;
    /**
     * Becomes true after goonUrl has been played once, so a later rebind of the same row does not
     * start it again.
     */
    private boolean goonPlayed = false; //是否跳转的
    private String goonUrl;


    /**
     * The url takes effect only for rows bound after this call, because the match happens in
     * updateParent.
     */
    public void setGoonUrl(String goonUrl) {
        this.goonUrl = goonUrl;
    }

    public NewDynamicListAdapter(Context context) {
        this.context = context;
        register(DyPicElement.class, DyPicElementViewHolder.class);
        register(DyVideoElement.class, DyVideoElementViewHolder.class);

        register(DyTextElement.class, DyTextElementViewHolder.class);
    }

    /**
     * The holder that currently shows the player; showDefault on it puts its cover back before the
     * player leaves.
     */
    private DyVideoElementViewHolder currentViewHolder;


    @Override
    public IBaseViewHolder bridge_createViewHolder(int viewType) {
        try{
            // Only the video type gets the shared player; other types go to the base adapter's
            // registered holders.
            if (getTypes().get(viewType) == DyVideoElement.class) {
                if (singleVideo == null) {
                    singleVideo = new SingleVideo(context);
                    singleVideo.setBackgroundColor(Color.BLACK);
                } else {
                    singleVideo.setContext(context);
                }
                // Each adapter points the shared player's error callback at its own rows.
                singleVideo.setCallback(new SingleVideo.Callback() {
                    @Override
                    public void error() {
                        // Before anything has played there is no row whose cover could be
                        // restored, so the error is ignored.
                        if (currentViewHolder == null) {
                            return;
                        }
                        if (singleVideo != null && singleVideo.getParent() != null) {
                            ViewGroup viewGroup = (ViewGroup) singleVideo.getParent();
                            viewGroup.removeView(singleVideo);
                            currentViewHolder.showDefault();
                            currentVideoPosition = -1;
                            ToastUtils.show("播放出现了错误");
                        }
                    }
                });

                return new DyVideoElementViewHolder(this);
            } else {
                return super.bridge_createViewHolder(viewType);
            }
        }catch (Exception e){

            e.printStackTrace();
        }
        // Reached only when creating a holder threw; the row then gets an empty holder instead of
        // crashing the list.
        return new EmptyViewHolder();


    }

    /**
     * When the playing position is rebound, the new holder becomes currentViewHolder and the
     * controller anchors to its root. Otherwise the controller would stay on the recycled view.
     */
    public void updateParent(DyVideoElementViewHolder dyVideoElementViewHolder, int position) {
        if (currentVideoPosition == position) {
            currentViewHolder = dyVideoElementViewHolder;
            singleVideo.videoController.changeAnchorViewParent(dyVideoElementViewHolder.getRootView());
        }

        // Read for every item type, so every item needs a bean with a non-null ext.
        List<DynamicVideoBean> videos = getItem(position).getBean().getExt().getVideos();//视频的连接
        if (videos != null && !videos.isEmpty()) {
            // Auto-play needs a non-empty goonUrl that has not played yet, on a video item, and it
            // checks only the first video.
            if (!TextUtils.isEmpty(goonUrl) && !goonPlayed && getItem(position) instanceof DyVideoElement) {

                if (goonUrl.equals(videos.get(0).getVideo_url())) {
                    goonPlayed = true;
                    // With the path set first, playVideo with the same url only posts the delayed
                    // start. For goonUrl "u" at row 4, the player is attached to row 4 and message
                    // 1 is sent, but setVideoPath is not called.
                    currentVideoPath = goonUrl;
                    dyVideoElementViewHolder.showVideo();
                    playVideo(dyVideoElementViewHolder, position, videos.get(0).getVideo_url());
                }
            }
        }
    }

    public void playVideo(DyVideoElementViewHolder dyVideoElementViewHolder, int currentPosition,
                          String url) {
        // Proceeds when a different row is tapped or the player is in a playback state. Tapping
        // the same row while it is not in playback does nothing.
        if ((currentVideoPosition != currentPosition || singleVideo.videoView.isInPlaybackState())) {
            currentVideoPosition = currentPosition;
            if (currentViewHolder != null) {
                currentViewHolder.showDefault();
            }
            currentViewHolder = dyVideoElementViewHolder;
            // An Android View can have only one parent, so the player must leave the old row
            // before addView, or addView throws IllegalStateException.
            if (singleVideo.getParent() != null) {
                if (currentViewHolder != null) {
                    currentViewHolder.showDefault();
                }
                ViewGroup viewGroup = (ViewGroup) singleVideo.getParent();
                viewGroup.removeView(singleVideo);
            }
            dyVideoElementViewHolder.getRootView().addView(singleVideo);
            dyVideoElementViewHolder.showVideo();

            if (!TextUtils.isEmpty(url)) {
                if (url.equals(currentVideoPath)) {
                    //只是移动,如果前面一个在播放那么顺便也会找到继续播放
                    m_handlerEvent.getHandler().sendEmptyMessageDelayed(1, 300);
                    return;
                }
            }
            // Stops the current stream before loading the new path, then marks it as the current
            // path.
            singleVideo.videoView.stopPlayback();
            singleVideo.videoView.setVideoPath(url);
            currentVideoPath = url;
            singleVideo.videoController.callDefault();
            singleVideo.videoController.showLoading(true);
            // Uses message what 1 so that onPause's removeMessages(1) can cancel a start that has
            // not run yet.
            m_handlerEvent.getHandler().sendEmptyMessageDelayed(1, 300);
        }
    }

    public MyHandler m_handlerEvent = new MyHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Starts on any message, whatever its what value; this adapter only sends what 1.
            singleVideo.videoView.start();
            singleVideo.videoController.callPlay();
        }
    };

    /**
     * Clears the path as well as the position, so the next playVideo reloads the url instead of
     * only moving the player.
     */
    public void onPause() {
        if (singleVideo != null) {
            m_handlerEvent.getHandler().removeMessages(1);
            singleVideo.videoView.pause();
            singleVideo.videoController.callPause();
            if (singleVideo.getParent() != null) {
                currentVideoPosition = -1;
                currentVideoPath = "";
                ViewGroup viewGroup = (ViewGroup) singleVideo.getParent();
                viewGroup.removeView(singleVideo);

                if (currentViewHolder != null) {
                    currentViewHolder.showDefault();
                }

            }
        }
    }

    /**
     * Leaves the player attached and the position kept, unlike onPause.
     */
    public void onStop() {
        if (singleVideo != null) {
            singleVideo.videoView.pause();
            singleVideo.videoController.callPause();
        }
    }


    public void onDestroy() {

        if (singleVideo != null) {
            // Stops the stream but keeps the static player for the next adapter.
            singleVideo.videoView.stopPlayback();
        }
    }


    //正在播放的条目滑出可见区域时,移除视频并显示封面
    public void onScrolled(RecyclerView recyclerView) {
        // The cast needs a LinearLayoutManager; any other layout manager throws ClassCastException
        // here.
        LinearLayoutManager layoutManager = (LinearLayoutManager)(recyclerView.getLayoutManager());
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();

        if (singleVideo != null) {
            // With rows 3 to 7 visible and the player in row 9, the player is detached, paused and
            // reset. For row 5 it stays.
            if ((currentVideoPosition < firstItem || currentVideoPosition > lastItem)
                    && singleVideo.getParent() != null) {
                if (currentViewHolder != null) {
                    currentViewHolder.showDefault();
                }
                ViewGroup viewGroup = (ViewGroup) singleVideo.getParent();
                viewGroup.removeView(singleVideo);
                singleVideo.pause();
                currentVideoPosition = -1;
                currentVideoPath = "";
            }
        }
    }
}
