/*
 * Shows the like section of one object: a like button reflecting the current user's state, up to
 * six liker avatars, and a count text once likes exceed six. Tapping the row opens
 * UGCZanListActivity for the object; tapping the button sends a like or unlike request. Nothing is
 * changed locally on success: a RefreshLikeMessageEvent is posted on EventBus, and the section
 * changes only when it is bound again through handleData. Avatar views in txs are kept across
 * binds, inflated only when more are needed and hidden when fewer are.
 */
package com.raldenex.ugc.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.R;
import com.raldenex.ugc.RefreshLikeMessageEvent;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UGCLikeSection;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.spi.ShapeImageView;

import org.greenrobot.eventbus.EventBus;

public class UGCZanSectionHolder implements IBaseViewHolder<UGCLikeSection>, View.OnClickListener {
    /**
     * Caps the avatars shown and is the threshold for the count text; e.g. 9 likes gives 6 avatars
     * plus a count text built from "9".
     */
    private static final int MAX_ZAN_AVATAR_NUM = 6;
    public LinearLayout txs;
    private LinearLayout ll_zan_container;
    private TextView tv_zan_num;
    private ImageView iv_like;

    @Override
    public Object getContentView() {
        return R.layout.ugc_list_zan;
    }

    @Override
    public void bindViews(View contentView) {
        ll_zan_container = contentView.findViewById(R.id.ll_zan_container);
        txs = contentView.findViewById(R.id.txs);
        // Emptying txs here means its child count later counts only avatars inflated by this
        // holder.
        txs.removeAllViews();
        iv_like = contentView.findViewById(R.id.iv_like);
        tv_zan_num = contentView.findViewById(R.id.tv_zan_num);

        ll_zan_container.setOnClickListener(this);
        iv_like.setOnClickListener(this);

    }

    UGCLikeSection likeSection;

    @Override
    public void handleData(UGCLikeSection likeSection, int position) {
        this.likeSection = likeSection;


        // Guards a bind that arrives before bindViews has found the container.
        if (ll_zan_container == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = ll_zan_container.getLayoutParams();
        // With no likes or no list the container collapses to height 0 and turns INVISIBLE,
        // returning before the button, count or avatars are touched, so they keep their earlier
        // values.
        if (this.likeSection.getLikeNum() != 0
                && likeSection.getZans() != null
                && likeSection.getZans().getList() != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll_zan_container.setVisibility(View.VISIBLE);
            ll_zan_container.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = 0;
            ll_zan_container.setVisibility(View.INVISIBLE);
            ll_zan_container.setLayoutParams(layoutParams);
            return;
        }

        iv_like.setSelected(likeSection.isLiked());

        long likeCount = likeSection.getLikeNum();
        // The count text uses the total from getLikeNum, not the list size; with exactly 6 likes
        // it stays hidden.
        if (likeCount > MAX_ZAN_AVATAR_NUM) {
            tv_zan_num.setVisibility(View.VISIBLE);
            tv_zan_num.setText(tv_zan_num.getContext().getString(R.string.ugc_zan_num_template, String.valueOf(likeCount)));
        } else {
            tv_zan_num.setVisibility(View.GONE);
        }

        if (likeCount == 0
                || likeSection.getZans() == null
                || likeSection.getZans().getList() == null) {
            for (int i = 0; i < txs.getChildCount(); i++) {
                txs.getChildAt(i).setVisibility(View.GONE);
            }
            return;
        }

        // currentShow is how many avatar views earlier binds left in txs; e.g. with 2 present and
        // 5 likers, 3 are inflated and 5 shown; a later bind with 1 liker then has currentShow 5
        // and hides children 1 to 4.
        final int currentShow = txs.getChildCount();
        int max = likeSection.getZans().getList().size();
        if (max > MAX_ZAN_AVATAR_NUM) {
            max = MAX_ZAN_AVATAR_NUM;
        }

        // Runs only when more avatars are needed than exist; views are never removed.
        for (int i = currentShow; i < max; i++) {
            txs.addView(inflateAvatar(txs.getContext(), txs));
        }


        for (int i = 0; i < max; i++) {
            txs.getChildAt(i).setVisibility(View.VISIBLE);
            // The cast depends on the ugc_zan_avatar root being a ShapeImageView, as inflateAvatar
            // also assumes.
            ImageShow.displayHead(likeSection.getZans().getList().get(i).getUser().getAvatar(), (ShapeImageView) txs.getChildAt(i));
        }

        // Hides avatars left over from a bind with more likers; when max is at least currentShow
        // this loop does nothing.
        for (int i = max; i < currentShow; i++) {
            txs.getChildAt(i).setVisibility(View.GONE);
        }

    }

    private ShapeImageView inflateAvatar(Context context, ViewGroup parent) {
        // attachToRoot is false, so the view is returned unattached and the caller adds it to txs
        // itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.ugc_zan_avatar, parent, false);
        return (ShapeImageView) itemView;
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind are ignored.
        if (likeSection == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_zan_container) {
            Intent intent = new Intent(v.getContext(), UGCZanListActivity.class);
            intent.putExtra(UGCZanListActivity.UGC_OBJECT_ID_KEY, likeSection.object_id);
            intent.putExtra(UGCZanListActivity.UGC_OBJECT_TYPE_KEY, likeSection.object_type);
            v.getContext().startActivity(intent);
        } else if (id == R.id.iv_like) {
            // isLiked is not flipped here; it changes only when a refresh rebinds the section, so
            // the choice rests on the last bound state.
            if (likeSection.isLiked()) {
                unZan();
            } else {
                zan();
            }
        }
    }


    private void zan() {
        XHttp.post(UgcService.class).like(UgcRequest.like(likeSection.object_type, likeSection.object_id))
                .enqueue(new XCallback<UgcLikeResponse>() {
                    @Override
                    public void onSuccess(UgcLikeResponse response) {
                        // likeSection is read when the response arrives. If the row has been
                        // rebound to another object by then, the ids differ and no refresh event
                        // is posted.
                        if (likeSection.object_id == response.getObject_id()) {
                            EventBus.getDefault().post(new RefreshLikeMessageEvent());
                        }
                    }

                    @Override
                    public void onErrCode(String code, String message, UgcLikeResponse response) {
                        // Errors only toast; nothing was changed locally, so there is nothing to
                        // undo.
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    private void unZan() {
        // Uses the same request body as zan and differs only in calling the unlike endpoint.
        XHttp.post(UgcService.class).unlike(UgcRequest.like(likeSection.object_type, likeSection.object_id))
                .enqueue(new XCallback<UgcLikeResponse>() {
                    @Override
                    public void onSuccess(UgcLikeResponse response) {
                        // The same id check as in zan: no refresh event is posted when the row now
                        // holds another object.
                        if (likeSection.object_id == response.getObject_id()) {
                            EventBus.getDefault().post(new RefreshLikeMessageEvent());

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
}
