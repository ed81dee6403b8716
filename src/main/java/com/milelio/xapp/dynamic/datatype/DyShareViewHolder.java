/*
 * Draws the like and comment counters of a post's action bar and toggles the like on tap.
 * handleData keeps the bound DyShare in dyShare and renders the counts and liked state from its
 * bean. onClick reads that same field to choose between zan and unZan. Each request captures the
 * item that was tapped; on success it updates that item's count and flag, then redraws through
 * handleData only if the holder still shows it. Errors from either request are shown as toasts.
 */
package com.milelio.xapp.dynamic.datatype;

import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.dynamic.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.user.UserManager;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.DrawableUtils;
import com.raldenex.utils.ToastUtils;

public class DyShareViewHolder implements IBaseViewHolder<DyShare>,  View.OnClickListener{
    public TextView tv_zan;
    public TextView tv_comment;
    public TextView tv_share;

    /**
     * Last bound item, replaced on every handleData, which is why both requests copy it into a
     * local before sending.
     */
    public DyShare dyShare;

    @Override
    public Object getContentView() {
        return R.layout.dy_list_share;
    }

    @Override
    public void bindViews(View contentView) {
        tv_zan = contentView.findViewById(R.id.tv_zan);
        tv_comment = contentView.findViewById(R.id.tv_comment);
        tv_share = contentView.findViewById(R.id.tv_share);

        // Only the like view gets this listener, so onClick needs no view id check.
        tv_zan.setOnClickListener(this);
    }

    @Override
    public void handleData(DyShare data, int position) {
        dyShare = data;
        // A zero count shows a fixed text instead of 0, and any other count is shown as its
        // number, e.g. 12 shows "12"; the comment counter below follows the same rule.
        if (data.getBean().getLike_num() == 0) {
            tv_zan.setText("点赞");
        } else {
            tv_zan.setText(String.valueOf(data.getBean().getLike_num()));
        }
        if (data.getBean().getComment_num() == 0) {
            tv_comment.setText("评论");
        } else {
            tv_comment.setText(String.valueOf(data.getBean().getComment_num()));
        }
        // The selected state and the left drawable are both set from is_liked in either branch, so
        // a recycled view matches the new item.
        if (data.getBean().isIs_liked()) {
            tv_zan.setSelected(true);
            tv_zan.setCompoundDrawables(DrawableUtils.getDrawable(AppUtils.getApp(), R.drawable.ugc_list_zaned),null,null,null);
        } else {
            tv_zan.setSelected(false);
            tv_zan.setCompoundDrawables(DrawableUtils.getDrawable(AppUtils.getApp(), R.drawable.ugc_list_unzan),null,null,null);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a logged-in user the tap is ignored and no request is sent.
        if (!UserManager.isLogined()) {
            return;
        }
        // The current flag decides the request: a liked post sends unlike, any other sends like.
        if (dyShare.getBean().isIs_liked()) {
            unZan();
        } else {
            zan();
        }
    }

    private void zan() {
        final DyShare share = dyShare;
        XHttp.post(UgcService.class).like(UgcRequest.like(UgcRequest.OBJ_TYPE_TWEET, share.getBean().getTweet_id())).enqueue(new XCallback<UgcLikeResponse>(){

            @Override
            public void onSuccess(UgcLikeResponse data) {
                // Apply the result to the tapped post if it matches its id, and redraw only if the
                // holder still shows that post.
                if (share.getBean().getTweet_id() == data.getObject_id()) {
                    share.getBean().setLike_num(share.getBean().getLike_num() + 1);
                    share.getBean().setIs_liked(true);
                    if (share == dyShare) handleData(dyShare, 0);
                }
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                // These two codes show one fixed message; any other code shows the server's msg.
                if("401".equals(code) || "1100".equals(code)) {
                    ToastUtils.show("登录后方可操作");
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public boolean autoJumpLogin() {
                return false;
            }
        });
    }

    private void unZan() {
        // Copies the bound item so that a rebind before the reply arrives cannot redirect the
        // update to another post.
        final DyShare share = dyShare;
        XHttp.post(UgcService.class).unlike(UgcRequest.like(UgcRequest.OBJ_TYPE_TWEET, share.getBean().getTweet_id())).enqueue(new XCallback<UgcLikeResponse>(){

            @Override
            public void onSuccess(UgcLikeResponse data) {
                if (share.getBean().getTweet_id() == data.getObject_id()) {
                    // Mirror of the like path: the count drops by one, e.g. 5 becomes 4, and
                    // is_liked is cleared before the conditional redraw.
                    share.getBean().setLike_num(share.getBean().getLike_num() - 1);
                    share.getBean().setIs_liked(false);
                    if (share == dyShare) handleData(dyShare, 0);
                }
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                if("401".equals(code) || "1100".equals(code)) {
                    ToastUtils.show("登录后方可操作");
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public boolean autoJumpLogin() {
                return false;
            }
        });
    }
}
