/*
 * Binds a picture post row: a cover from the first image, text, like and comment counts, author,
 * location and age. Tapping the like count sends a like or unlike request for the tweet. On
 * success the stored item's count and flag are updated and handleData redraws the row. bindViews
 * runs once and handleData on each bind; the async callbacks read dy, the item last bound.
 */
package com.milelio.xapp.dynamic.datatype;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Placeholder;

import com.milelio.xapp.dynamic.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.user.User;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.DrawableUtils;
import com.raldenex.utils.TimeUtils;
import com.raldenex.utils.ToastUtils;

import java.util.List;

public class DyPicElementViewHolder implements IBaseViewHolder<DyPicElement>, View.OnClickListener {
    /**
     * A ConstraintLayout Placeholder; setContentId moves the cover view into its slot, or empties
     * the slot with View.NO_ID.
     */
    private Placeholder dy_cover_placeholder;

    private ImageView iv_dy_cover;


    private TextView tv_dy_zan;
    private TextView tv_dy_comment;

    private TextView tv_dy_content;
    private ImageView iv_dy_avatar;
    private TextView tv_dy_nickname;
    private TextView tv_dy_location;
    private TextView tv_dy_ago;

    private DyPicElement dy;

    @Override
    public Object getContentView() {
        return R.layout.dy_list_pic_element;
    }

    @Override
    public void bindViews(View view) {
        dy_cover_placeholder = view.findViewById(R.id.dy_cover_placeholder);
        iv_dy_cover = view.findViewById(R.id.iv_dy_cover);
        // Share taps also reach onClick, which acts only on the like view.
        ImageView iv_dy_share = view.findViewById(R.id.iv_dy_list_share);

        tv_dy_zan = view.findViewById(R.id.tv_dy_zan);
        tv_dy_comment = view.findViewById(R.id.tv_dy_comment);
        tv_dy_content = view.findViewById(R.id.tv_dy_content);
        iv_dy_avatar = view.findViewById(R.id.iv_dy_avatar);
        tv_dy_nickname = view.findViewById(R.id.tv_dy_nickname);
        tv_dy_location = view.findViewById(R.id.tv_dy_location);
        tv_dy_ago = view.findViewById(R.id.tv_dy_ago);
        tv_dy_zan.setOnClickListener(this);
        iv_dy_share.setOnClickListener(this);

    }

    @Override
    public void handleData(DyPicElement item, int listPosition) {
        dy = item;
        List<String> images = item.getBean().getExt().getImages();//图片连接
        // The cover is shown only when there is at least one image, and only the first image is
        // used; otherwise a reused row's cover is taken out.
        if (images != null && !images.isEmpty()) {
            dy_cover_placeholder.setContentId(R.id.iv_dy_cover);
            ImageShow.displayItem(images.get(0),iv_dy_cover);
        } else {
            dy_cover_placeholder.setContentId(View.NO_ID);
            iv_dy_cover.setVisibility(View.GONE);
        }
        fillView(item);

    }

    private void fillView(DyPicElement item) {
        tv_dy_content.setText(item.getBean().getContent());
        // The count and the liked state below both come from the bean, so they change together
        // when zan or unZan rewrites it.
        tv_dy_zan.setText(String.valueOf(item.getBean().getLike_num()));
        // The selected state and the filled or empty icon mirror is_liked.
        if (item.getBean().isIs_liked()) {
            tv_dy_zan.setSelected(true);
            tv_dy_zan.setCompoundDrawables(DrawableUtils.getDrawable(AppUtils.getApp(), R.drawable.ugc_list_zaned_new),
                    null, null, null);

        } else {
            tv_dy_zan.setSelected(false);
            tv_dy_zan.setCompoundDrawables(DrawableUtils.getDrawable(AppUtils.getApp(), R.drawable.ugc_list_unzan_new),
                    null, null, null);
        }
        tv_dy_comment.setText(String.valueOf(item.getBean().getComment_num()));
        tv_dy_ago.setText(TimeUtils.toTimeAgo(item.getBean().getCreated()));
        User user = item.getBean().getUser();
        // For a null user, the avatar, nickname and location keep what an earlier binding showed.
        if (user == null) {
            return;
        }
        ImageShow.displayHead(user.getAvatar(),iv_dy_avatar);
        tv_dy_nickname.setText(getNickName(user));
        // An empty location clears the text from the previous binding in this reused holder.
        if (!TextUtils.isEmpty(item.getBean().getLocation())) {
            tv_dy_location.setText(item.getBean().getLocation());
        } else {
            tv_dy_location.setText("");
        }
    }

    public static String getNickName(User user) {
        if (TextUtils.isEmpty(user.getNick_name())) {
            return user.getName();
        } else {
            return user.getNick_name();
        }
    }

    @Override
    public void onClick(View view) {
        // The current liked flag decides whether the tap sends an unlike or a like.
        if (view.getId() == R.id.tv_dy_zan) {
            if (dy.getBean().isIs_liked()) {
                unZan();
            } else {
                zan();
            }
        }
    }



    private void zan() {
        // Posts a like for the tweet id, with the object type set to tweet.
        XHttp.post(UgcService.class).like(UgcRequest.like(UgcRequest.OBJ_TYPE_TWEET,
                dy.getBean().getTweet_id())).enqueue(new XCallback<UgcLikeResponse>() {
            @Override
            public void onSuccess(UgcLikeResponse data) {
                // Applies the result only if the response's object id matches the tweet bound now;
                // the holder may have been rebound while the request ran. Liking tweet 42 with 5
                // likes gives 6 and is_liked true.
                if (dy.getBean().getTweet_id() == data.getObject_id()) {
                    dy.getBean().setLike_num(dy.getBean().getLike_num() + 1);
                    dy.getBean().setIs_liked(true);
                    // Rebinds to redraw the count and icon; the position argument is not read by
                    // handleData, so 0 is passed.
                    handleData(dy, 0);
                }
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void unZan() {
        // The unlike endpoint takes the same request body that UgcRequest.like builds.
        XHttp.post(UgcService.class).unlike(UgcRequest.like(UgcRequest.OBJ_TYPE_TWEET,
                dy.getBean().getTweet_id())).enqueue(new XCallback<UgcLikeResponse>() {
            @Override
            public void onSuccess(UgcLikeResponse data) {
                if (dy.getBean().getTweet_id() == data.getObject_id()) {
                    // The mirror of zan: with 6 likes and is_liked true, an unlike gives 5 and
                    // false.
                    dy.getBean().setLike_num(dy.getBean().getLike_num() - 1);
                    dy.getBean().setIs_liked(false);
                    handleData(dy, 0);
                }
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });
    }
}
