/*
 * Shows the server's games in a SuperRecyclerView, one MYCGameViewHolder row per MYCGame.
 * bindViews hands refresh and load-more to XRecyclerViewUtils, and both of its callbacks call
 * getGames with the page number they are given. getGames posts that page and a length of 20 to
 * MYCGameService.list. On success the returned list goes to utils.onSuccess; on a server error
 * code or a transport failure the message is shown as a toast and utils.onFail is called. Because
 * the callbacks use the utils field, bindViews must run before any request.
 */
package com.taltevan.game;

import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.utils.ToastUtils;
import com.taltevan.android.miyucai.R;

/**
 * The game tab: the games the server returns, 20 a page; a game opens its page in AWebActivity.
 */
public class MYCGameListFragment extends XFragment {
    private XRecyclerViewUtils utils;

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    public void bindViews() {
        SuperRecyclerView superRecyclerView = mRootView.findViewById(R.id.superRy);
        WrapperMultiRcAdapter adapter = new WrapperMultiRcAdapter<>();
        // Each MYCGame in the adapter is drawn by MYCGameViewHolder.
        adapter.register(MYCGame.class, MYCGameViewHolder.class);
        utils = new XRecyclerViewUtils(superRecyclerView, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                getGames(page);
            }

            @Override
            public void onLoadMore(int page) {
                getGames(page);
            }
        }).showMore(20).call();
    }

    private void getGames(int page) {
        XRequest xRequest = new XRequest();
        xRequest.add("page", page);
        // Keep this equal to the 20 passed to showMore in bindViews.
        xRequest.add("length", 20);
        XHttp.post(MYCGameService.class)
                .list(xRequest)
                .enqueue(new XCallback<XListResponse<MYCGame>>() {
                    @Override
                    public void onSuccess(XListResponse<MYCGame> response) {
                        // The list of this page is passed on unchanged; the page number stays with
                        // utils.
                        utils.onSuccess(response.getList());
                    }

                    @Override
                    public void onErrCode(String code, String message, XListResponse<MYCGame> data) {
                        // A server error code and a transport failure are handled alike: toast,
                        // then onFail, so utils leaves its loading state either way.
                        ToastUtils.show(message);
                        utils.onFail();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                        utils.onFail();
                    }
                });
    }
}
