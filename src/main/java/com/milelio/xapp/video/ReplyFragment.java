/*
 * Lists the comments of the video shown by AlbumDetailActivity and lets the user post new ones.
 * getInstance stores the activity and the current VideoBean in fields. bindViews sets up a paging
 * recycler whose refresh and load-more call commentList and starts the first load at once.
 * handleData builds the reply dialog that tv_input opens. A posted comment goes out on EventBus,
 * where AlbumDetailActivity raises its comment count, and is inserted at the top of this list.
 * refreshComment swaps the video and reloads when the activity switches videos.
 */
package com.milelio.xapp.video;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.milelio.xapp.video.api.VideoBean;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.ui.UGCReplyDialog;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ReplyFragment extends XFragment implements View.OnClickListener {

    TextView tv_input;
    SuperRecyclerView superRy;
    WrapperRcAdapter adapter;
    XRecyclerViewUtils utils;
    UGCReplyDialog replyDialog;

    AlbumDetailActivity activity;
    VideoBean videoBean;

    /**
     * The values are held in fields, so the fragment is built with them directly and not through a
     * Bundle.
     */
    public static ReplyFragment getInstance(AlbumDetailActivity activity, VideoBean videoBean) {
        ReplyFragment fragment = new ReplyFragment();
        fragment.activity = activity;
        fragment.videoBean = videoBean;
        return fragment;
    }

    @Override
    public Object getContentView() {
        return R.layout.replys_bottom;
    }

    @Override
    public void bindViews() {
        superRy = mRootView.findViewById(R.id.superRy);
        superRy.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new WrapperRcAdapter() {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                return new ReplyViewHolder();
            }
        };
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                commentList(page);
            }

            @Override
            public void onLoadMore(int page) {
                commentList(page);
            }
        }).showMore(20).call();
        tv_input = mRootView.findViewById(R.id.tv_input);
        tv_input.setOnClickListener(this);
    }

    @Override
    public void handleData() {

        replyDialog = new UGCReplyDialog(mContext) {
            @Override
            protected void postReply(String content) {
                // The comment is posted for the video held when the user sends it.
                XHttp.post(UgcService.class).comment(UgcRequest.comment(UgcRequest.OBJ_TYPE_VIDEO, videoBean.getVideo_id(), content))
                        .enqueue(new XCallback<UgcReplyBean>() {
                            @Override
                            public void onSuccess(UgcReplyBean response) {
                                replyDialog.showDefault();
                                // AlbumDetailActivity receives this on the main thread and raises
                                // comment_num when the reply's object id is the video it is
                                // showing.
                                EventBus.getDefault().post(response);
                                //直接把新评论插入列表顶部
                                if (response.getObject_id() == videoBean.getVideo_id()) {
                                    // Gives the new item the logged-in user's id, avatar, name and
                                    // nick name as its author, so it can be shown without
                                    // reloading the list.
                                    User user = new User();
                                    user.setUser_id(UserManager.getUser().getUser_id());
                                    user.setAvatar(UserManager.getUser().getAvatar());
                                    user.setName(UserManager.getUser().getName());
                                    user.setNick_name(UserManager.getUser().getNick_name());
                                    response.setUser(user);
                                    // Inserted at position 0 so the newest comment is shown first,
                                    // and the whole list is then redrawn.
                                    adapter.getItems().add(0, response);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onErrCode(String code, String message, UgcReplyBean response) {
                                ToastUtils.show(message);
                            }

                            @Override
                            public void onFailure(String message) {
                                ToastUtils.show(message);
                            }
                        });
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_input) {
            replyDialog.show();
        }
    }

    /**
     * Before bindViews, utils is null and only the video is stored. The first load in bindViews
     * then uses the new video.
     */
    public void refreshComment(VideoBean videoBean) {
        this.videoBean = videoBean;
        if (utils != null) {
            utils.onRefresh();
        }
    }

    public void commentList(int page) {
        // Loads one page of comments for the current videoBean, with the page number chosen by the
        // helper.
        XHttp.post(UgcService.class).commentList(UgcRequest.list(UgcRequest.OBJ_TYPE_VIDEO, videoBean.getVideo_id(), page))
                .enqueue(new XCallback<XListResponse<UgcReplyBean>>() {
                    @Override
                    public void onSuccess(XListResponse<UgcReplyBean> response) {
                        utils.onSuccess(response.getList());
                    }

                    @Override
                    public void onErrCode(String code, String message, XListResponse<UgcReplyBean> response) {
                        // Ends the helper's refresh or load-more state before showing the message,
                        // and the failure branch below does the same.
                        utils.onFail();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        utils.onFail();
                        ToastUtils.show(message);
                    }
                });
    }
}
