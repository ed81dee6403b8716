/*
 * Lists recommended friends in a refreshable list whose rows are all FriendFollowViewHolder
 * instances. bindViews builds the adapter and passes the list view and adapter to
 * XRecyclerViewUtils. That helper's refresh callback calls recommend, and the reply, either the
 * user list or a failure, is passed back to the same helper object.
 */
package com.raldenex.friend;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.friend.api.FriendBean;
import com.raldenex.friend.api.ProfileService;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.utils.ToastUtils;

public class FriendRecommendFragment extends XFragment {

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

        adapter = new WrapperRcAdapter() {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                // Every view type maps to the same holder, so each row is a follow row.
                return new FriendFollowViewHolder();
            }
        };

        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int pageIndex) {
                // The page index is ignored. The request carries no paging, so every refresh sends
                // the same request.
                recommend();
            }

            @Override
            public void onLoadMore(int pageIndex) {

            }
        }).closeMore().call();
    }

    @Override
    public void handleData() {

    }

    public static Fragment newInstance() {
        return new FriendRecommendFragment();
    }

    public void recommend() {
        XHttp.post(ProfileService.class)
                .recommendFriend(new XRequest())
                .enqueue(new XCallback<XListResponse<FriendBean>>() {
                    @Override
                    public void onSuccess(XListResponse<FriendBean> response) {
                        // utils is assigned in bindViews, so recommend relies on bindViews having
                        // run first. The reply's list goes straight to the helper.
                        utils.onSuccess(response.getList());
                    }

                    @Override
                    public void onErrCode(String code, String message, XListResponse<FriendBean> exceptionData) {
                        ToastUtils.show(message);
                        // Both failure paths show the message and then report the failure to the
                        // helper.
                        utils.onFail();

                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(error);
                        utils.onFail();
                    }
                });
    }

}
