/*
 * Plays videos of one album and shows their likes and comments, with a two-page pager of video
 * list and replies under the player. handleIntent reads album_id and video_id, bindViews builds
 * the title bar, pager and buttons, and handleData prepares the player with its controller hidden.
 * The video-list page calls back into firstPlay or play with a VideoBean, which becomes
 * currentVideoBean. currentVideoBean is the shared state read by the reply page, the like button,
 * the comment-count event and the description views. Liking goes through UgcService, and the count
 * is updated locally once the server confirms.
 */
package com.milelio.xapp.video;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milelio.xapp.video.api.VideoBean;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.AutoTitle;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.videocontroller.VideoController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.example.widget.media.SingleVideo;

public class AlbumDetailActivity extends XCompatActivity implements View.OnClickListener {

    /**
     * Both ids stay 0 when the launching intent lacks the matching extra.
     */
    int album_id;
    long video_id;
    SingleVideo singleVideo;
    ViewPager view_pager;
    /**
     * Null until the first video plays, and the pager shows only one page until then.
     */
    VideoBean currentVideoBean;
    LayoutTitle layoutTitle;
    private ImageView left_res;
    private TextView left_txt;
    private TextView center_txt;
    private ImageView right_left_res;
    private ImageView right_res;
    private TextView right_txt;
    private View right_res_top;
    private AutoTitle autotitle;
    private TextView tv_desc;
    private TextView tv_zan_num;
    private ImageView iv_comment;
    private ImageView iv_video_list;
    private RelativeLayout rl_thumbs_up;
    private ImageView iv_zan;
    /**
     * Found by the same view id as singleVideo.
     */
    private SingleVideo video;

    /**
     * Set by the first firstPlay call, so only that call reveals the controller and starts
     * playback.
     */
    private boolean isPlayDefaulted = false;

    @Override
    public Object getContentView() {
        return R.layout.album_detail;
    }

    @Override
    public void handleIntent() {
        if (getIntent() == null) return;
        if (getIntent().hasExtra("album_id")) {
            album_id = getIntent().getIntExtra("album_id", 0);
        }
        if (getIntent().hasExtra("video_id")) {
            video_id = getIntent().getLongExtra("video_id", 0);
        }
    }

    @Override
    public void bindViews() {
        layoutTitle = new LayoutTitle(this).setLeft_res(R.drawable.default_arrow_back).setLeft_resOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutTitle.getAutotitle().setBackgroundColor(Color.TRANSPARENT);
        singleVideo = findViewById(R.id.video);

        view_pager = findViewById(R.id.view_pager);
        // The reply page needs a video to comment on, so it is created from currentVideoBean only
        // after play has set it and refreshed the adapter.
        view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return VideoFragment.getInstance(AlbumDetailActivity.this, album_id, video_id);
                return ReplyFragment.getInstance(AlbumDetailActivity.this, currentVideoBean);
            }

            @Override
            public int getCount() {
                // Example: before any play the count is 1 and only the video list exists; after
                // the first play it becomes 2.
                return currentVideoBean == null ? 1 : 2;
            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page shows the button that leads to the other page: the comment icon on the
                // list page, and the list icon on the reply page.
                if (position == 0) {
                    iv_video_list.setVisibility(View.GONE);
                    iv_comment.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    iv_video_list.setVisibility(View.VISIBLE);
                    iv_comment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tv_desc = findViewById(R.id.tv_desc);
        tv_zan_num = findViewById(R.id.tv_zan_num);
        iv_comment = findViewById(R.id.iv_comment);
        rl_thumbs_up = findViewById(R.id.rl_thumbs_up);
        iv_zan = findViewById(R.id.iv_zan);
        iv_comment.setOnClickListener(this);
        rl_thumbs_up.setOnClickListener(this);
        iv_video_list = findViewById(R.id.iv_video_list);
        iv_video_list.setOnClickListener(this);

        video = findViewById(R.id.video);
        left_res = findViewById(R.id.left_res);
        left_txt = findViewById(R.id.left_txt);
        center_txt = findViewById(R.id.center_txt);
        right_left_res = findViewById(R.id.right_left_res);
        right_res = findViewById(R.id.right_res);
        right_txt = findViewById(R.id.right_txt);
        right_res_top = findViewById(R.id.right_res_top);
        autotitle = findViewById(R.id.autotitle);

    }

    @Override
    public void handleData() {
        singleVideo.setBackgroundColor(Color.BLACK);
        singleVideo.setCallback(new SingleVideo.Callback() {
            @Override
            public void error() {
                ToastUtils.show("播放出现了错误");
            }
        });
        // The controller stays hidden until firstPlay makes it visible.
        singleVideo.videoController.setVisibility(View.GONE);
    }


    /**
     * 收到新评论后更新当前视频的评论数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UgcReplyBean ugcReplyBean) {
        // Only replies to the video now shown count. A reply posted for a video that has since
        // been switched away leaves the count alone.
        if (currentVideoBean != null && currentVideoBean.getVideo_id() == ugcReplyBean.getObject_id()) {
            currentVideoBean.setComment_num(currentVideoBean.getComment_num() + 1);
            refreshComment();
        }

    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * Restarts the player only when the URL differs from the current one, so tapping the playing
     * video again does nothing. On the first video the pager grows to two pages. On later ones the
     * existing ReplyFragment is told to reload for the new video.
     */
    public void play(VideoBean videoBean) {
        if (currentVideoBean == null || !currentVideoBean.getVideo_url().equals(videoBean.getVideo_url())) {
            if (currentVideoBean != null) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment instanceof ReplyFragment) {
                        ((ReplyFragment) fragment).refreshComment(videoBean);
                        break;
                    }
                }
            } else {
                // Set before notifyDataSetChanged so getCount already returns 2 and getItem hands
                // the new ReplyFragment this video.
                currentVideoBean = videoBean;
                view_pager.getAdapter().notifyDataSetChanged();
            }

            currentVideoBean = videoBean;
            // Stops the old stream before the new path is set, and puts the controller back in its
            // default loading state before starting.
            singleVideo.videoView.stopPlayback();
            singleVideo.videoView.toggleRender();
            singleVideo.videoController.callDefault();
            singleVideo.videoController.showLoading(true);
            singleVideo.videoView.setVideoPath(videoBean.getVideo_url());
            singleVideo.videoView.start();
            singleVideo.videoController.callPlay();

            refreshComment();
        }

    }

    /**
     * Only the first call has any effect, and later switches must go through play.
     */
    public void firstPlay(VideoBean videoBean) {
        if (!isPlayDefaulted) {
            isPlayDefaulted = true;
            singleVideo.videoController.setVisibility(View.VISIBLE);
            play(videoBean);
        }
    }

    public void refreshComment() {
        // Requires currentVideoBean, so it is called only after a video has been chosen.
        tv_desc.setText(currentVideoBean.getTitle());
        updateZan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses both the view and its controller so the controller's play state matches the
        // stopped video.
        singleVideo.videoView.pause();
        singleVideo.videoController.callPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the stream when the screen is destroyed so the player does not keep playing.
        singleVideo.videoView.stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape any key first returns to portrait. super is skipped, so the key does not
        // get the default handling, such as leaving the screen on back.
        if (VideoController.getScreenOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // Page 1 is the reply list. Before a video plays the pager has a single page, so asking
        // for page 1 lands on page 0.
        if (v.getId() == R.id.iv_comment)
            view_pager.setCurrentItem(1);
        else if (v.getId() == R.id.iv_video_list)
            view_pager.setCurrentItem(0);
        else if (v.getId() == R.id.rl_thumbs_up && currentVideoBean != null) {
            // Toggles the like state: a liked video sends unlike, otherwise like. Before any video
            // plays there is nothing to like.
            if (currentVideoBean.isIs_liked())
                unlike();
            else like();
        }
    }

    public void updateZan() {
        // Shows the like count and picks the liked or unliked icon from is_liked.
        tv_zan_num.setText(String.valueOf(currentVideoBean.getLike_num()));
        if (currentVideoBean.isIs_liked()) {
            iv_zan.setImageResource(R.drawable.ugc_zaned_new);
        } else {
            iv_zan.setImageResource(R.drawable.ugc_unzan_new);
        }
    }

    public void like() {
        // Uses the same object type as the reply calls in ReplyFragment.
        XHttp.post(UgcService.class).like(UgcRequest.like(UgcRequest.OBJ_TYPE_VIDEO, currentVideoBean.getVideo_id()))
                .enqueue(new XCallback<UgcLikeResponse>() {
                    @Override
                    public void onSuccess(UgcLikeResponse response) {
                        // A null answer or one for the current video updates the local state. For
                        // example, like_num 5 becomes 6 and the icon switches to liked. An answer
                        // for another video changes nothing.
                        if (response == null || currentVideoBean.getVideo_id() == response.getObject_id()) {
                            currentVideoBean.setLike_num(currentVideoBean.getLike_num() + 1);
                            currentVideoBean.setIs_liked(true);
                            updateZan();
                        }
                    }

                    @Override
                    public void onErrCode(String code, String message, UgcLikeResponse response) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    public void unlike() {
        XHttp.post(UgcService.class).unlike(UgcRequest.like(UgcRequest.OBJ_TYPE_VIDEO, currentVideoBean.getVideo_id()))
                .enqueue(new XCallback<UgcLikeResponse>() {
                    @Override
                    public void onSuccess(UgcLikeResponse response) {
                        // Mirrors like(): the count is decremented locally only for the matching
                        // video, or when the answer has no body.
                        if (response == null || currentVideoBean.getVideo_id() == response.getObject_id()) {
                            // For example, like_num 6 becomes 5 and the icon returns to unliked.
                            currentVideoBean.setLike_num(currentVideoBean.getLike_num() - 1);
                            currentVideoBean.setIs_liked(false);
                            updateZan();
                        }
                    }

                    @Override
                    public void onErrCode(String code, String message, UgcLikeResponse response) {
                        // Server error codes and network failures only show a message, and the
                        // like state is left as it was.
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(message);
                    }
                });
    }
}
