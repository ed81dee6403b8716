/*
 * Fragment that lists the users the current user follows. It is built the same way as the fans
 * list, but its rows are FriendFollowViewHolder and it requests followees instead of followers.
 * bindViews wires a SuperRecyclerView, a WrapperRcAdapter and XRecyclerViewUtils together. utils
 * asks for pages through onRefresh and onLoadMore, and loadData sends the outcome of each request
 * back to utils.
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
 * 我关注的
 */
public class FriendFollowFragment extends XFragment {

    private SuperRecyclerView superRy;
    /**
     * Typed as FriendBean, so the holder returned below must accept FriendBean items.
     */
    private WrapperRcAdapter<FriendBean> friendsAdapter;
    private XRecyclerViewUtils utils;

    public static FriendFollowFragment newInstance() {
        return new FriendFollowFragment();
    }

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    public void bindViews() {
        // Uses mRootView, which has to be set by the time bindViews is called.
        superRy = mRootView.findViewById(R.id.superRy);
        superRy.setLayoutManager(new LinearLayoutManager(mContext));
        // The anonymous subclass supplies only the row holder; everything else is inherited from
        // WrapperRcAdapter.
        friendsAdapter = new WrapperRcAdapter<FriendBean>() {
            @Override
            public IBaseViewHolder<FriendBean> bridge_createViewHolder(int viewType) {
                return new FriendFollowViewHolder();
            }
        };
        utils = new XRecyclerViewUtils<FriendBean>(superRy, friendsAdapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                // Both refresh and load-more send the same request; utils picks the page number.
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


    /**
     * Each call is independent, so overlapping page requests each report back to utils when they
     * finish.
     */
    private void loadData(final int page) {
        XHttp.post(ProfileService.class)
                .followees(FriendRequest.list(page))
                .enqueue(new XCallback<XListResponse<FriendBean>>() {
                    @Override
                    public void onSuccess(XListResponse<FriendBean> ret) {
                        // The returned list is passed to utils; the adapter is not updated here.
                        utils.onSuccess(ret.getList());
                    }

                    @Override
                    public void onErrCode(String code, String msg, XListResponse<FriendBean> ret) {
                        // A server error code ends the load through onFail and shows the server's
                        // message.
                        utils.onFail();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A transport failure also ends the load through onFail and then shows the
                        // error text.
                        utils.onFail();
                        ToastUtils.show(error);
                    }
                });
    }
}
