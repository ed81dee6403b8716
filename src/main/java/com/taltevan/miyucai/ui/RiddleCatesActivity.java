/*
 * Shows riddle categories as a list of top-level entries, each holding its child categories.
 * handleData registers the RiddleCategory holder on a multi-type adapter, wires pull-to-refresh
 * through XRecyclerViewUtils and makes the first request. getCates posts to the categories
 * endpoint, regroups the flat response into parents with children, and hands only the parents to
 * utils. The first load runs without the progress HUD, while refreshes show it; each callback
 * closes the HUD.
 */
package com.taltevan.miyucai.ui;

import android.view.View;

import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.network.RiddleCategory;
import com.taltevan.miyucai.network.api.RIddleService;
import com.taltevan.miyucai.ui.datatype.RiddleCateViewHolder;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.SpaceItemDecoration;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class RiddleCatesActivity extends XCompatActivity {

    SuperRecyclerView mSuperRecyclerView;
    LayoutTitle mLayoutTitle;
    /**
     * Drives the list's refresh state; it is assigned in handleData before the first getCates
     * call, which its success callback relies on.
     */
    XRecyclerViewUtils utils;

    @Override
    public Object getContentView() {
        return R.layout.riddle_activity_cates;
    }

    @Override
    public void bindViews() {
        mLayoutTitle = new LayoutTitle(this)
                .setCenter_txt("谜题分类")
                .setLeft_res(com.raldenex.library.kit.R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mSuperRecyclerView = findViewById(com.raldenex.library.base.R.id.superRy);
    }

    @Override
    public void handleData() {
        WrapperMultiRcAdapter adapter = new WrapperMultiRcAdapter();
        adapter.register(RiddleCategory.class, RiddleCateViewHolder.class);
        mSuperRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(10)));
        mSuperRecyclerView.setAdapter(adapter);
        // onLoadMore does nothing and closeMore() turns paging off; the request sends no page, and
        // onRefresh ignores its page argument.
        utils = new XRecyclerViewUtils(mSuperRecyclerView, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                getCates(true);
            }

            @Override
            public void onLoadMore(int page) {

            }
        }).closeMore();
        // The first load skips the HUD; only pull-to-refresh shows it.
        getCates(false);
    }

    private void getCates(boolean showLoading) {
        if (showLoading)
            ProgressDialogUtils.showHUD(this, "加载中...");
        XRequest request = new XRequest();
        XHttp.post(RIddleService.class)
                .categories(request)
                .enqueue(new XCallback<XListResponse<RiddleCategory>>() {
                    @Override
                    public void onSuccess(XListResponse<RiddleCategory> response) {
                        ProgressDialogUtils.closeHUD();
                        // Regrouping follows response order: parent_id 0 starts a new top-level
                        // entry, and each later item with a positive parent_id joins the most
                        // recent one without comparing ids. Example: [A(0), b(5), c(5), D(0),
                        // e(7)] becomes A{b,c}, D{e}. Children that come before any top-level
                        // item, and items with a negative parent_id, are dropped.
                        List<RiddleCategory> parents = new ArrayList<>();
                        RiddleCategory parentCache = null;
                        for (RiddleCategory riddleCategory : response.getList()) {
                            if (riddleCategory.parent_id == 0) {
                                // subs is reset to a fresh list so children gather only from this
                                // response.
                                riddleCategory.subs = new ArrayList();
                                parents.add(riddleCategory);
                                parentCache = riddleCategory;
                            } else if (riddleCategory.parent_id > 0) {
                                if (parentCache != null) {
                                    parentCache.subs.add(riddleCategory);
                                }
                            }
                        }
                        // Only top-level entries go to the adapter; children reach the screen
                        // through subs.
                        utils.onSuccess(parents);
                    }

                    @Override
                    public void onErrCode(String errCode, String errMsg, XListResponse<RiddleCategory> response) {
                        // The HUD is closed on errors too, even when the first load never showed
                        // it.
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onFailure(String exceptionMsg) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(exceptionMsg);
                    }
                });
    }
}
