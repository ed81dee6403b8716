/*
 * Maps each row model to its view holder and manages one static SingleVideo player shared by all
 * video rows and all adapter instances. A row plays by having the player moved into its root view.
 * playVideo detaches the player from any earlier parent, resets the previous holder, sets the path
 * and posts a delayed message whose handler starts playback. currentVideoPosition,
 * currentViewHolder and currentVideoPath record which row owns the player, and onPause, onScrolled
 * and the error callback detach it and reset them. updateParent reattaches the controller for the
 * owning row and can autoplay the row whose first video URL equals goonUrl, once.
 */
package com.milelio.xapp.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.dynamic.datatype.DyHeader;
import com.milelio.xapp.dynamic.datatype.DyHeaderViewHolder;
import com.milelio.xapp.dynamic.datatype.DyNewSpace;
import com.milelio.xapp.dynamic.datatype.DyNewSpaceViewHolder;
import com.milelio.xapp.dynamic.datatype.DyNine;
import com.milelio.xapp.dynamic.datatype.DyNineViewHolder;
import com.milelio.xapp.dynamic.datatype.DyReplyTitle;
import com.milelio.xapp.dynamic.datatype.DyReplyTitleViewHolder;
import com.milelio.xapp.dynamic.datatype.DyShare;
import com.milelio.xapp.dynamic.datatype.DyShareViewHolder;
import com.milelio.xapp.dynamic.datatype.DySpace;
import com.milelio.xapp.dynamic.datatype.DySpaceViewHolder;
import com.milelio.xapp.dynamic.datatype.DyText;
import com.milelio.xapp.dynamic.datatype.DyTextViewHolder;
import com.milelio.xapp.dynamic.datatype.DyVideo;
import com.milelio.xapp.dynamic.datatype.DyVideoViewHolder;
import com.milelio.xapp.dynamic.network.bean.DynamicVideoBean;
import com.raldenex.base.adapter.base.EmptyViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.libs.MyHandler;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.response.UGCLikeSection;
import com.raldenex.ugc.ui.UGCReplyViewHolder;
import com.raldenex.ugc.ui.UGCZanSectionHolder;
import com.raldenex.utils.ToastUtils;

import java.util.List;

import tv.danmaku.ijk.media.example.widget.media.SingleVideo;

/**
 * 动态列表适配器，主要用于设置不同类的viewholder。
 * 列表里共用一个SingleVideo播放视频，通过handler延迟开始播放。
 */

public class DynamicListAdapter extends WrapperMultiRcAdapter {

    /**
     * Static, so one player outlives any single adapter. It is created with the first video
     * holder, and later adapters only swap its context.
     */
    public static SingleVideo singleVideo;
    /**
     * The value -1 means no row owns the player.
     */
    int currentVideoPosition = -1;
    /**
     * The holder now showing the player. It is set back to its default look whenever the player
     * leaves it.
     */
    DyVideoViewHolder currentViewHolder;
    Context context;
    /**
     * Handles the message posted by playVideo 300 ms after the path is set. It starts the video
     * view and switches the controller to its playing state. onPause removes pending messages, so
     * a pause within that delay cancels the start.
     */
    public MyHandler m_handlerEvent = new MyHandler() {

        @Override
        public void handleMessage(Message msg) {

            singleVideo.videoView.start();
            singleVideo.videoController.callPlay();
        }

    };
    /**
     * The path last given to the player. It is cleared to empty on detach, and playVideo compares
     * against it to decide whether to stop playback first.
     */
    public String currentVideoPath;
    String goonUrl;
    /**
     * Turns true after the first autoplay match, so rebinding the row does not restart it.
     */
    boolean goonPlayed = false;

    /**
     * Registers ten model-to-holder pairs. bridge_createViewHolder maps a view type back to its
     * class through getTypes().
     */
    public DynamicListAdapter(Context context) {

        this.context = context;

        register(DyHeader.class, DyHeaderViewHolder.class);

        register(DyNine.class, DyNineViewHolder.class);

        register(DyText.class, DyTextViewHolder.class);

        register(DyShare.class, DyShareViewHolder.class);

        register(UGCLikeSection.class, UGCZanSectionHolder.class);

        register(DyReplyTitle.class, DyReplyTitleViewHolder.class);

        register(DyVideo.class, DyVideoViewHolder.class);

        register(DySpace.class, DySpaceViewHolder.class);

        register(UgcReplyBean.class, UGCReplyViewHolder.class);

        register(DyNewSpace.class, DyNewSpaceViewHolder.class);

    }

    /**
     * Builds video and header holders here with this adapter passed in, and leaves the other types
     * to the base class. Any exception is printed and an EmptyViewHolder is returned so the list
     * still renders.
     */
    @Override
    public IBaseViewHolder bridge_createViewHolder(int viewType) {

        try {

            if (getTypes().get(viewType) == DyVideo.class) {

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

                        // Acts only if the player is inside a row. That row returns to its default
                        // look, ownership resets to -1 and a toast is shown.
                        if (currentViewHolder != null && singleVideo != null) {
                            if (singleVideo.getParent() != null) {
                                ((ViewGroup) singleVideo.getParent())
                                        .removeView(singleVideo);
                                currentViewHolder.showDefault();
                                currentVideoPosition = -1;
                                ToastUtils.show("播放出现了错误");

                            }
                        }
                    }
                });

                return new DyVideoViewHolder(this);
            }

            if (getTypes().get(viewType) == DyHeader.class) {

                return new DyHeaderViewHolder(this);
            }


            return super.bridge_createViewHolder(viewType);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return new EmptyViewHolder();
    }

    public void setGoonUrl(String url) {
        this.goonUrl = url;


    }

    /**
     * If this position already owns the player, the new holder becomes current and the
     * controller's anchor moves to its root view, so the controls follow the recycled row.
     */
    public void updateParent(DyVideoViewHolder holder, int position) {

        if (currentVideoPosition == position) {

            currentViewHolder = holder;

            singleVideo.videoController.changeAnchorViewParent(currentViewHolder
                    .getRootView());

        }

        // Casts without checking, so position must hold a DyVideo whose ext is non-null.
        DyVideo item = (DyVideo) getItem(position);

        List<DynamicVideoBean> list = item.getBean().getExt().getVideos();

        if (list != null) {

            // Autoplay needs at least one video, a non-empty goonUrl and no earlier autoplay. Only
            // the first video's URL is compared.
            if (list.size() > 0 && !TextUtils.isEmpty(goonUrl) && goonPlayed == false && getItem(position) instanceof DyVideo) {

                if (goonUrl.equals(list.get(0).getVideo_url())) {

                    goonPlayed = true;
                    // Setting currentVideoPath to goonUrl first makes playVideo take the branch
                    // that sets the path without stopping playback.
                    currentVideoPath = goonUrl;

                    holder.showVideo();

                    playVideo(holder, position, list.get(0).getVideo_url());

                }

            }
        }
    }

    /**
     * Does nothing when the row already owns the player and the player is not in a playback state.
     * For example, with row 3 current, a call for row 5 always proceeds.
     */
    public void playVideo(DyVideoViewHolder holder, int position,
                          String path) {

        if (currentVideoPosition != position
                || singleVideo.videoView.isInPlaybackState()) {

            currentVideoPosition = position;
            if (currentViewHolder != null) {
                currentViewHolder.showDefault();
            }
            currentViewHolder = holder;

            // A view can have only one parent, so the player must be removed before addView. At
            // this point currentViewHolder is already the new holder.
            if (singleVideo.getParent() != null) {

                if (currentViewHolder != null) {
                    currentViewHolder.showDefault();
                }
                ((ViewGroup) singleVideo.getParent()).removeView(singleVideo);
            }

            holder.getRootView().addView(singleVideo);
            holder.showVideo();

            // The same path is set again and started after the delay. A different path first stops
            // playback, resets the controller and shows loading.
            if (!TextUtils.isEmpty(path) && path.equals(currentVideoPath)) {

                singleVideo.videoView.setVideoPath(path);
                currentVideoPath = path;
                m_handlerEvent.getHandler().sendEmptyMessageDelayed(1, 300);

            } else {

                singleVideo.videoView.stopPlayback();
                singleVideo.videoView.setVideoPath(path);
                currentVideoPath = path;
                singleVideo.videoController.callDefault();
                singleVideo.videoController.showLoading(true);

                m_handlerEvent.getHandler().sendEmptyMessageDelayed(1, 300);
            }

        }
    }

    /**
     * Cancels any pending start and pauses. If the player is attached, it also detaches it and
     * clears ownership, so the next play goes through playVideo from the start.
     */
    public void onPause() {

        if (singleVideo != null) {
            m_handlerEvent.getHandler().removeMessages(1);

            singleVideo.videoView.pause();
            singleVideo.videoController.callPause();

            if (singleVideo.getParent() != null) {
                currentVideoPosition = -1;
                currentVideoPath = "";
                ((ViewGroup) singleVideo.getParent()).removeView(singleVideo);
                if (currentViewHolder != null) {
                    currentViewHolder.showDefault();
                }
            }

        }

    }

    /**
     * Only pauses, leaving the player attached and any pending start message queued.
     */
    public void onStop() {
        if (singleVideo != null) {

            singleVideo.videoView.pause();
            singleVideo.videoController.callPause();

        }
    }

    /**
     * Stops playback but keeps the static player for the next adapter.
     */
    public void onDestroy() {
        if (singleVideo != null) {

            singleVideo.videoView.stopPlayback();

        }
    }

    /**
     * Requires a LinearLayoutManager. When the playing row falls outside the first-to-last visible
     * range, for example position 2 with rows 4 to 9 visible, the player is detached, paused and
     * unowned. Nothing happens when the player is not playing.
     */
    public void onScrolled(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        if (singleVideo != null && singleVideo.isPlaying()) {
            if (currentVideoPosition < firstVisibleItem
                    || currentVideoPosition > lastVisibleItem) {
                if (singleVideo.getParent() != null) {
                    if (currentViewHolder != null) {
                        currentViewHolder.showDefault();
                    }
                    ((ViewGroup) singleVideo.getParent()).removeView(singleVideo);
                }
                singleVideo.pause();
                currentVideoPosition = -1;
                currentVideoPath = "";
            }

        }
    }


}
