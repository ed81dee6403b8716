/*
 * Fragment that lists the current user's followers in a SuperRecyclerView. bindViews builds a
 * WrapperRcAdapter whose rows are FriendFanViewHolder and hands it to XRecyclerViewUtils, which
 * calls back with a page number for both refresh and load-more. Both callbacks go to loadData,
 * which posts a followers request for that page and reports either the returned list or the
 * failure back to utils.
 */
package com.raldenex.friend;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.friend.api.FriendBean;
import com.raldenex.friend.api.FriendRequest;
import com.raldenex.friend.api.ProfileService;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.utils.ToastUtils;

/**
 * 我的粉丝
 */
public class FriendFansFragment extends XFragment {

    private XRecyclerViewUtils utils;
    private SuperRecyclerView superRecyclerView;
    /**
     * Raw type, so the holder returned below is not checked against FriendBean at compile time.
     */
    private WrapperRcAdapter friendsAdapter;

    public static FriendFansFragment newInstance() {
        return new FriendFansFragment();
    }

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    public void bindViews() {
        // Looked up on mRootView, so this relies on the root view having been set before bindViews
        // runs.
        superRecyclerView = mRootView.findViewById(R.id.superRy);
        superRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The anonymous subclass only supplies the row holder; storage, binding and clicks come
        // from WrapperRcAdapter.
        friendsAdapter = new WrapperRcAdapter() {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                return new FriendFanViewHolder();
            }
        };
        utils = new XRecyclerViewUtils<FriendBean>(superRecyclerView, friendsAdapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                // Refresh and load-more share one request path; only the page number from utils
                // differs.
                loadData(page);
            }

            @Override
            public void onLoadMore(int page) {
                loadData(page);
            }
        }).showMore(20).call();
    }

    @Override
    public void handleData() {

    }

    private void loadData(final int page) {
        XHttp.post(ProfileService.class)
                .followers(FriendRequest.list(page))
                .enqueue(new XCallback<XListResponse<FriendBean>>() {
                    @Override
                    public void onSuccess(XListResponse<FriendBean> ret) {
                        // The page's list goes to utils, which tracks the paging state; this
                        // fragment does not touch the adapter directly.
                        utils.onSuccess(ret.getList());
                    }

                    @Override
                    public void onErrCode(String code, String msg, XListResponse<FriendBean> ret) {
                        // Both failure paths call onFail so utils learns the request ended, and
                        // then the message is shown to the user.
                        utils.onFail();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String error) {
                        utils.onFail();
                        ToastUtils.show(error);
                    }
                });
    }
}
