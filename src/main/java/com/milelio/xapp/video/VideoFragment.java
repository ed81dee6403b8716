/*
 * Lists the videos of one album in a paged vertical list and passes playback to the owning
 * AlbumDetailActivity. getInstance stores the album id, the wanted video id and the activity.
 * bindViews builds the adapter and an XRecyclerViewUtils whose refresh and load-more callbacks
 * both call listByAlbum with the page that utils supplies. When utils reports page 0, the response
 * picks a video for firstPlay and may scroll to it. Tapping a row calls play, and every error is
 * passed to utils.onFail and shown as a toast.
 */
package com.milelio.xapp.video;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.milelio.xapp.video.api.VideoBean;
import com.milelio.xapp.video.api.VideoService;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.MyDecoration;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.utils.ToastUtils;

public class VideoFragment extends XFragment {

    /**
     * The activity must be non-null, since row taps and page-0 responses call straight into it.
     */
    public static VideoFragment getInstance(AlbumDetailActivity activity, int albumId, long videoId) {
        VideoFragment fragment = new VideoFragment();
        fragment.album_id = albumId;
        fragment.video_id = videoId;
        fragment.activity = activity;
        return fragment;
    }


    int album_id;
    /**
     * A value of 0 means no particular video was asked for, so page 0 starts the first video in
     * the list instead.
     */
    long video_id;

    AlbumDetailActivity activity;

    SuperRecyclerView superRy;
    WrapperRcAdapter adapter;
    XRecyclerViewUtils utils;

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    public void bindViews() {
        superRy = mRootView.findViewById(R.id.superRy);
        superRy.setLayoutManager(new LinearLayoutManager(mContext));
        superRy.addItemDecoration(new MyDecoration(mContext, LinearLayoutManager.VERTICAL));

        adapter = new WrapperRcAdapter() {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                return new VideoViewHolder();
            }
        };

        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {

            @Override
            public void onRefresh(int page) {
                listByAlbum(page);
            }

            @Override
            public void onLoadMore(int page) {
                listByAlbum(page);
            }
        }).showMore(100).call();

        adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // getItem can hold types other than VideoBean, so only VideoBean rows reach play.
                if (adapter.getItem(pos) instanceof VideoBean) {
                    activity.play((VideoBean) adapter.getItem(pos));
                }
            }
        });
    }


    /**
     * Every page, whether from refresh or load-more, asks the server for the same album. Only the
     * page number in the request changes.
     */
    private void listByAlbum(int page) {
        XHttp.post(VideoService.class).listByAlbum(new XRequest()
                .add(100, page).add("album_id", album_id)
        ).enqueue(new XCallback<XListResponse<VideoBean>>() {
            @Override
            public void onSuccess(XListResponse<VideoBean> data) {
                // scrollTo stays 0 when nothing matches or when the match is at index 0, and in
                // both cases no scroll is made.
                int scrollTo = 0;
                if (data.getList().size() > 0) {
                    // Example: with video_id 42 found at index 3, that bean goes to firstPlay and
                    // scrollTo becomes 3. If no item matches, nothing is played.
                    if (utils.getPage() == 0 && video_id != 0L) {    // find the requested video
                        for (int i = 0, j = data.getList().size(); i < j; i++) {
                            VideoBean bean = data.getList().get(i);
                            if (bean.getVideo_id() == video_id) {
                                activity.firstPlay(bean);
                                scrollTo = i;
                                break;
                            }
                        }
                    } else if (utils.getPage() == 0) {
                        activity.firstPlay(data.getList().get(0));
                    }
                }
                // The scroll comes after the list is handed to utils, because scrollTo is an index
                // into that list.
                utils.onSuccess(data.getList());
                if (scrollTo != 0) {
                    superRy.getRecyclerView().scrollToPosition(scrollTo);
                }
            }

            @Override
            public void onErrCode(String code, String message, XListResponse<VideoBean> data) {
                // Both error paths call utils.onFail the same way. They differ only in where the
                // toast text comes from: the server's message here, or the failure text below.
                utils.onFail();
                ToastUtils.show(message);
            }

            @Override
            public void onFailure(String errMsg) {
                utils.onFail();
                ToastUtils.show(errMsg);
            }
        });
    }
}
