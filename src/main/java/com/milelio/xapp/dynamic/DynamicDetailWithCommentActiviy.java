/*
 * Shows one post with its likes and replies on top of the UGC detail-with-comments base class,
 * filling in that class's hooks. handleIntent reads an optional video path, and createAdapter
 * passes it to the list adapter so a video with that URL can start playing on its own.
 * fetchObjectDetail loads the post into dynamicBean, refreshes the comment and like counters, then
 * calls fetchObjectReplies(0). addAdapterTopObjects turns that bean into the rows shown above the
 * replies. The like methods read and change the same bean and return defaults until it has loaded.
 */
package com.milelio.xapp.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.dynamic.datatype.DyHeader;
import com.milelio.xapp.dynamic.datatype.DyNine;
import com.milelio.xapp.dynamic.datatype.DyReplyTitle;
import com.milelio.xapp.dynamic.datatype.DyText;
import com.milelio.xapp.dynamic.datatype.DyVideo;
import com.milelio.xapp.dynamic.network.api.DynamicService;
import com.milelio.xapp.dynamic.network.bean.DynamicBean;
import com.milelio.xapp.dynamic.network.request.DynamicRequest;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.sns.UmengShareHelper;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.response.UGCLikeSection;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.ugc.ui.UGCDetailWithCommentsBase;
import com.raldenex.ugc.ui.UGCReplyViewHolder;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;

import java.util.List;

/**
 * 动态详情界面
 */
public class DynamicDetailWithCommentActiviy extends UGCDetailWithCommentsBase {


    /**
     * Holds the post from the last successful fetchObjectDetail. It stays null until then, and the
     * like-related methods check for that.
     */
    protected DynamicBean dynamicBean;

    /**
     * Comes from the optional "video_path" intent extra. createAdapter hands it to the adapter,
     * which autoplays a video whose first URL equals it.
     */
    protected String videoPath;

    @Override
    public void handleIntent() {
        super.handleIntent();

        // The intent and its extras may each be null, so videoPath stays null unless the key is
        // present.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("video_path")) {
                videoPath = getIntent().getExtras().getString("video_path");
            }

        }
    }

    @Override
    public void bindViews() {
        super.bindViews();

        //有点赞功能的动态
        rl_thumbs_up.setVisibility(View.VISIBLE);


        //有评论功能的动态
        fl_comment.setVisibility(View.VISIBLE);

        mLayoutTitle.setCenter_txt("动态详情");
    }

    /**
     * Changes the stored count locally instead of reading it from the response: a like adds one
     * and an unlike subtracts one, with a floor of zero. For example, an unlike at 0 gives -1,
     * which is clamped to 0. It then stores the flag and redraws the like UI, and does nothing
     * before the post has loaded.
     */
    @Override
    public void updateZanNum(UgcLikeResponse like, boolean isLike) {
        if (dynamicBean == null) {
            return;
        }
        long num = dynamicBean.getLike_num();
        if (isLike) {
            num += 1;
        } else {
            num -= 1;
        }
        if (num < 0) {
            num = 0;
        }
        dynamicBean.setLike_num(num);
        dynamicBean.setIs_liked(isLike);
        updateZanUI(dynamicBean.getLike_num(), isLike);
    }

    /**
     * Returns 0 while the post has not loaded.
     */
    @Override
    public long getZanNum() {
        if (dynamicBean == null) {
            return 0l;
        }
        return dynamicBean.getLike_num();
    }

    @Override
    public boolean getLiked() {
        if (dynamicBean == null) {
            return false;
        }
        return dynamicBean.isIs_liked();
    }


    @Override
    public void prepareReplies(List<UgcReplyBean> result) {

    }

    /**
     * Only passes videoPath on if handleIntent has set it before the base class creates the
     * adapter.
     */
    @Override
    protected WrapperMultiRcAdapter createAdapter(Context context) {

        DynamicListAdapter adapter = new DynamicListAdapter(context);

        adapter.setGoonUrl(videoPath);

        return adapter;
    }

    @Override
    public void registerAdapterHolder(WrapperMultiRcAdapter adapter) {

        adapter.register(UgcReplyBean.class, UGCReplyViewHolder.class);

    }

    /**
     * Adds rows in a fixed order. The header always comes first, then text if the content is
     * non-empty, then a nine-image grid if ext has at least one image, then a video row if ext has
     * at least one video. After those come the like section and, only when comment_num is above
     * zero, a reply title. A post with text and one video gives header, text, video and like rows.
     * dynamicBean must already be set when this runs.
     */
    @Override
    public void addAdapterTopObjects(List<Object> list) {

        list.add(new DyHeader().setBean(dynamicBean));

        // 文本
        if (!TextUtils.isEmpty(dynamicBean.getContent())) {
            list.add(new DyText().setBean(dynamicBean));
        }


        // 九图片
        // 视频
        if (dynamicBean.getExt() != null) {
            if (dynamicBean.getExt().getImages() != null
                    && dynamicBean.getExt().getImages().size() > 0) {
                list.add(new DyNine().setBean(dynamicBean));
            }

            if (dynamicBean.getExt().getVideos() != null
                    && dynamicBean.getExt().getVideos().size() > 0) {
                list.add(new DyVideo().setBean(dynamicBean));
            }

        }


        // 互动栏
        likeSection = new UGCLikeSection();
        // The like section is stored in the base class's likeSection field and carries the object
        // id and type along with the current count and flag.
        likeSection.object_id = object_id;
        likeSection.object_type = object_type;
        likeSection.setLikeNum(dynamicBean.getLike_num());
        likeSection.setLiked(dynamicBean.isIs_liked());
        list.add(likeSection);

        // 评论标题
        if (dynamicBean.getComment_num() > 0) {
            list.add(new DyReplyTitle().setBean(dynamicBean));
        }

    }

    @Override
    public void shareObject() {

        // Uses whatever row sits at adapter position 1. If that row is not laid out, the holder is
        // null and nothing is shared.
        RecyclerView.ViewHolder viewHolder = superRy.getRecyclerView().findViewHolderForAdapterPosition(1);
        if (viewHolder == null) {
            return;
        }

        View itemView = viewHolder.itemView;

        if (itemView == null) {
            return;
        }
        // The share text is empty before the post loads and is the post content afterwards, which
        // may itself be empty.
        String shareText = "";
        if (dynamicBean != null) {
            shareText = dynamicBean.getContent();
        }

        UmengShareHelper.shareViewImage(DynamicDetailWithCommentActiviy.this, itemView, shareText);
    }

    /**
     * Returns -1 when the user is not logged in or the post has not loaded, 2 when it is already
     * liked, and 1 when a like can be added.
     */
    @Override
    public int shouldZan() {
        if (!UserManager.isLogined()) {
            return -1;
        }
        if (dynamicBean == null) {
            return -1;
        }
        if (dynamicBean.isIs_liked()) {
            return 2;
        }
        return 1;
    }

    /**
     * 登录完成后的动作
     */
    @Override
    public void finishLogin(Boolean login) {

    }


    /**
     * 获取动态的详情信息
     */
    @Override
    public void fetchObjectDetail(final boolean showDialog) {

        // Sends the detail request for object_id asynchronously through DynamicService.
        XHttp.post(DynamicService.class)
                .getDynamicDetail(DynamicRequest.getDetailRequest(object_id))
                .enqueue(new XCallback<DynamicBean>() {
                    @Override
                    public void onSuccess(DynamicBean dynamicBean) {

                        // Stores the bean before anything else so that the counters below and the
                        // like methods read the new data.
                        DynamicDetailWithCommentActiviy.this.dynamicBean = dynamicBean;

                        // 评论数目
                        tv_comment_num.setText(String.valueOf(DynamicDetailWithCommentActiviy.this.dynamicBean.getComment_num()));

                        // 点赞数量
                        updateZanUI(DynamicDetailWithCommentActiviy.this.dynamicBean.getLike_num(), DynamicDetailWithCommentActiviy.this.dynamicBean.isIs_liked());

                        // Replies are requested only on success, so no replies are loaded when the
                        // detail request fails.
                        fetchObjectReplies(0);

                    }

                    @Override
                    public void onErrCode(String err_code, String err_msg, DynamicBean dynamicBean) {
                        // Server error codes and transport failures are handled the same way: the
                        // message is shown as a toast and utils.onFail() runs, while dynamicBean
                        // keeps its earlier value.
                        ToastUtils.show(err_msg);
                        utils.onFail();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtils.show(errorMsg);
                        utils.onFail();
                    }
                });

    }

}
