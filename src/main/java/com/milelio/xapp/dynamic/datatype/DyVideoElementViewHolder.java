/*
 * Binds a video post card with the same content, like, comment, time and author fields as the text
 * card, plus a video area showing the first video's cover, duration and a play button. bindViews
 * records how many children the video container has before any player is added. handleData
 * compares against that count to choose between showing the cover controls and hiding them for an
 * attached player. Tapping play hands this holder, its list position and the first video's url to
 * the adapter's playVideo. A successful like or unlike updates the bean and rebinds at the stored
 * position.
 */
package com.milelio.xapp.dynamic.datatype;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.xapp.dynamic.NewDynamicListAdapter;
import com.milelio.xapp.dynamic.R;
import com.milelio.xapp.dynamic.network.bean.DynamicVideoBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.user.User;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.DrawableUtils;
import com.raldenex.utils.TimeUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.videocontroller.VideoController;

import java.util.List;

public class DyVideoElementViewHolder implements IBaseViewHolder<DyVideoElement>, View.OnClickListener {
    private TextView tv_dy_zan;
    private TextView tv_dy_comment;
    private TextView tv_dy_content;
    private ImageView iv_dy_avatar;
    private TextView tv_dy_nickname;
    private TextView tv_dy_location;
    private TextView tv_dy_ago;

    //views
    private RelativeLayout rl_dy_video_container;
    private ImageView iv_video;
    private TextView tv_time;
    private ImageView iv_play;

    /**
     * Adapter received through the constructor; it is used only to start playback from the play
     * button.
     */
    private NewDynamicListAdapter adapter;

    private DyVideoElement dy;

    /**
     * Position from the last handleData, reused by the play click and by the like callbacks when
     * they rebind.
     */
    private int position;

    public DyVideoElementViewHolder(NewDynamicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object getContentView() {
        return R.layout.dy_list_video_element;
    }

    @Override
    public void bindViews(View contentView) {
        rl_dy_video_container = contentView.findViewById(R.id.rl_dy_video_container);
        ImageView iv_dy_list_share = contentView.findViewById(R.id.iv_dy_list_share);
        tv_dy_zan = contentView.findViewById(R.id.tv_dy_zan);
        tv_dy_comment = contentView.findViewById(R.id.tv_dy_comment);
        tv_dy_content = contentView.findViewById(R.id.tv_dy_content);
        iv_dy_avatar  = contentView.findViewById(R.id.iv_dy_avatar);
        tv_dy_nickname  = contentView.findViewById(R.id.tv_dy_nickname);
        tv_dy_location  = contentView.findViewById(R.id.tv_dy_location);
        tv_dy_ago = contentView.findViewById(R.id.tv_dy_ago);

        tv_dy_zan.setOnClickListener(this);
        iv_dy_list_share.setOnClickListener(this);

        iv_video = contentView.findViewById(R.id.iv_video);
        iv_play = contentView.findViewById(R.id.iv_play);
        tv_time = contentView.findViewById(R.id.tv_time);
        // The play button shares onClick with the like and share views, and onClick tells them
        // apart by id.
        iv_play.setOnClickListener(this);

        // This must run after rl_dy_video_container is found, since getRootView returns it; the
        // count is taken while the container holds only its layout children.
        childCount = getRootView().getChildCount();
    }
    /**
     * Returns the container whose child count decides between the cover and the player.
     */
    public ViewGroup getRootView() {
        return rl_dy_video_container;
    }

    /**
     * Baseline child count of the video container, recorded once in bindViews.
     */
    private int childCount;
    @Override
    public void handleData(DyVideoElement data, int position) {
        this.dy = data;
        this.position = position;
        // getExt must be non-null here, as it is dereferenced directly; only the first video is
        // used, and with a null or empty list the video area is not touched.
        List<DynamicVideoBean> videos = data.getBean().getExt().getVideos();
        if(videos != null && !videos.isEmpty()) {
            ImageShow.displayItem(videos.get(0).getImg_url(), iv_video);

            // the container only holds extra children while a video player is attached
            if (getRootView().getChildCount() == childCount) {
                // Equal counts mean no player, so the cover controls become visible, e.g. a
                // baseline of 3 with 3 current children shows them, while 4 hides them.
                showDefault();
                // The duration is formatted by VideoController.stringForTime and set only when the
                // cover is shown.
                tv_time.setText(VideoController.stringForTime(videos.get(0).getDuration()));
            } else {
                showVideo();
            }
        }
        fillView(data);

    }

    private void fillView(DyVideoElement data) {
        tv_dy_content.setText(data.getBean().getContent());

        tv_dy_zan.setText(String.valueOf(data.getBean().getLike_num()));
        // Selected state and drawable are set in both branches so a recycled card matches the new
        // item.
        if (data.getBean().isIs_liked()) {
            tv_dy_zan.setSelected(true);
            tv_dy_zan.setCompoundDrawables(DrawableUtils.getDrawable(AppUtils.getApp(), R.drawable.ugc_list_zaned_new),null,null,null);
        } else {
            tv_dy_zan.setSelected(false);
            tv_dy_zan.setCompoundDrawables(DrawableUtils.getDrawable(AppUtils.getApp(), R.drawable.ugc_list_unzan_new),null,null,null);
        }

        tv_dy_comment.setText(String.valueOf(data.getBean().getComment_num()));
        tv_dy_ago.setText(TimeUtils.toTimeAgo(data.getBean().getCreated()));
        User user = data.getBean().getUser();
        // Avatar, nickname and location are set only when the post has a user.
        if (user == null) {
            return;
        }
        ImageShow.displayHead(user.getAvatar(), iv_dy_avatar);
        tv_dy_nickname.setText(getNickName(user));
        if (!TextUtils.isEmpty(data.getBean().getLocation())) {
            tv_dy_location.setText(data.getBean().getLocation());
        } else {
            tv_dy_location.setText("");
        }
    }

    /**
     * Same fallback as the text card: the nick name when present, otherwise the account name; user
     * must be non-null.
     */
    public static String getNickName(User user) {
        if (TextUtils.isEmpty(user.getNick_name())) {
            return user.getName();
        }
        return user.getNick_name();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dy_zan) {
            if (dy.getBean().isIs_liked()) {
                unZan();
            } else {
                zan();
            }
        } else if (id == R.id.iv_play) {
            List<DynamicVideoBean> videos = dy.getBean().getExt().getVideos();
            // Without a video there is nothing to play, so the tap is ignored.
            if(videos == null || videos.size() == 0) {
                return;
            }
            adapter.playVideo(this, position, videos.get(0).getVideo_url());
        }
    }

    /**
     * Hides all three cover controls; showDefault is its exact inverse.
     */
    public void showVideo() {
        iv_play.setVisibility(View.GONE);
        iv_video.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
    }

    public void showDefault() {
        iv_play.setVisibility(View.VISIBLE);
        iv_video.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);
    }

    private void zan() {
        XHttp.post(UgcService.class).like(UgcRequest.like(UgcRequest.OBJ_TYPE_TWEET, dy.getBean().getTweet_id())).enqueue(new XCallback<UgcLikeResponse>(){

            @Override
            public void onSuccess(UgcLikeResponse data) {
                // Compared against dy when the reply arrives, so a rebind to another post makes
                // the ids differ and the update is skipped. On a match the count rises by one,
                // e.g. 2 to 3, and handleData redraws at the stored position, rechecking the cover
                // state as well.
                if (dy.getBean().getTweet_id() == data.getObject_id()) {
                    dy.getBean().setLike_num(dy.getBean().getLike_num() + 1);
                    dy.getBean().setIs_liked(true);
                    handleData(dy, position);
                }
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void unZan() {
        XHttp.post(UgcService.class).unlike(UgcRequest.like(UgcRequest.OBJ_TYPE_TWEET, dy.getBean().getTweet_id())).enqueue(new XCallback<UgcLikeResponse>(){

            @Override
            public void onSuccess(UgcLikeResponse data) {
                // Mirror of the like path: the count is lowered by one, the flag is cleared, then
                // the card is rebound at the stored position.
                if (dy.getBean().getTweet_id() == data.getObject_id()) {
                    dy.getBean().setLike_num(dy.getBean().getLike_num() - 1);
                    dy.getBean().setIs_liked(false);
                    handleData(dy, position);
                }
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

}
