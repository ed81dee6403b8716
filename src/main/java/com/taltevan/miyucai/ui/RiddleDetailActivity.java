/*
 * Shows one riddle with its likes and comments, filling in the riddle-specific hooks of the shared
 * UGC detail-with-comments screen. The riddle may arrive as JSON in the intent. fetchObjectDetail
 * uses that cached riddle unless forced; otherwise it loads the riddle by object_id. Either way it
 * then updates the like UI and loads replies. addAdapterTopObjects puts the riddle, a like section
 * and a reply header above the replies, and like toggles adjust the cached count. Seeing the
 * answer needs login: getRiddleAnswer stores the callback, and fetchAnswer runs at once or after a
 * successful login.
 */
package com.taltevan.miyucai.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.network.api.RIddleService;
import com.taltevan.miyucai.ui.datatype.RiddleAnswerCallback;
import com.taltevan.miyucai.ui.datatype.RiddleDetailHandler;
import com.taltevan.miyucai.ui.datatype.RiddleDetailViewHolder;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.response.UGCLikeSection;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.ugc.ui.UGCDetailWithCommentsBase;
import com.raldenex.ugc.ui.UGCReplayPlaceViewHolder;
import com.raldenex.ugc.ui.UGCReplyViewHolder;
import com.raldenex.ugc.ui.UGCZanSectionHolder;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.AlertUtils;
import com.raldenex.utils.PermissionUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.json.GsonUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.List;

public class RiddleDetailActivity extends UGCDetailWithCommentsBase implements RiddleDetailHandler {
    /**
     * Cached riddle, null until it is parsed from the intent or fetched from the server.
     */
    private Riddle riddle;
    /**
     * Pending answer request. Cancelling the login alert clears it, and so does any reply to
     * fetchAnswer, so a later successful login fetches only if it is still set.
     */
    private RiddleAnswerCallback answerCallback;

    /**
     * init params from intent
     */
    @Override
    public void handleIntent() {
        super.handleIntent();
        if (getIntent() != null && getIntent().hasExtra("UGC_OBJCECT_KEY")) {
            // Same key that shareObject writes, so the riddle goes between screens as Gson JSON.
            riddle = GsonUtils.toObject(getIntent().getStringExtra("UGC_OBJCECT_KEY"), Riddle.class);
        }
    }

    /**
     * set the title from the local riddle
     */
    @Override
    public void handleData() {
        super.handleData();
        // Requests storage permission with request code 234 before the title is set.
        PermissionUtils.checkAndRequestStoragePermission(this, 234);
        if (riddle != null) {
            mLayoutTitle.setCenter_txt(riddle.title);
        }
        if (rlTop == null)
            return;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        rl_thumbs_up.setVisibility(View.VISIBLE);
    }

    /**
     * 注册各种item
     *
     * @param wrapperMultiRcAdapter
     */
    @Override
    public void registerAdapterHolder(WrapperMultiRcAdapter wrapperMultiRcAdapter) {
        wrapperMultiRcAdapter.register(Riddle.class, RiddleDetailViewHolder.class);
        wrapperMultiRcAdapter.register(UGCReplyPlace.class, UGCReplayPlaceViewHolder.class);
        wrapperMultiRcAdapter.register(UgcReplyBean.class, UGCReplyViewHolder.class);
        wrapperMultiRcAdapter.register(UGCLikeSection.class, UGCZanSectionHolder.class);
    }

    /**
     * 添加数据置顶
     *
     * @param items
     */
    @Override
    public void addAdapterTopObjects(List<Object> items) {
        // Without a riddle, no top items are added.
        if (riddle == null)
            return;

        // The like section starts from the riddle's cached count and liked flag, tied to object_id
        // and object_type.
        likeSection = new UGCLikeSection();
        likeSection.object_id = object_id;
        likeSection.object_type = object_type;
        likeSection.setLikeNum(riddle.like_num);
        likeSection.setLiked(riddle.is_liked);

        UGCReplyPlace ugcReplyPlace = new UGCReplyPlace();
        ugcReplyPlace.comment_num = riddle.comment_num;

        // The order sets the layout: riddle body, then the like strip, then the reply header with
        // the comment count.
        items.add(riddle);
        items.add(likeSection);
        items.add(ugcReplyPlace);
    }

    /**
     * 分享帖子
     */

    @Override
    public void shareObject() {
        if (riddle == null)
            return;
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("UGC_OBJCECT_KEY", GsonUtils.toString(riddle));
        startActivity(intent);
    }

    /**
     * 从服务器拉取数据
     */
    @Override
    public void fetchObjectDetail(boolean force) {
        /***
         * 本地有，并且不 强制 从服务器拉取数据
         */
        if (riddle != null && !force) {
            // No network call: the like UI comes from the cached riddle, and replies load with
            // argument 0.
            updateZanUI(riddle.like_num, riddle.is_liked);
            fetchObjectReplies(0);
            return;
        }

        XRequest xRequest = new XRequest();
        // Keyed by object_id rather than riddle.riddle_id, since riddle may be null on this path.
        xRequest.add("riddle_id", object_id);
        XHttp.post(RIddleService.class)
                .riddleDetail(xRequest)
                .enqueue(new XCallback<XResponse<Riddle>>() {
                    @Override
                    public void onSuccess(XResponse<Riddle> data) {
                        // Replaces the cached riddle; the like UI and replies refresh only after
                        // this succeeds.
                        riddle = data.getData();
                        updateZanUI(riddle.like_num, riddle.is_liked);
                        fetchObjectReplies(0);
                    }

                    @Override
                    public void onErrCode(String errCode, String errMsg, XResponse<Riddle> data) {
                        ToastUtils.show(errMsg);
                        // Errors end the list's loading state through utils.onFail.
                        utils.onFail();
                    }

                    @Override
                    public void onFailure(String exceptionMsg) {
                        ToastUtils.show(exceptionMsg);
                        utils.onFail();
                    }
                });
    }

    /**
     * 标记作者本人的回复
     *
     * @param datas
     */
    @Override
    public void prepareReplies(List<UgcReplyBean> datas) {
        if (riddle == null || riddle.user == null) {
            return;
        }
        User user = riddle.user;
        for (UgcReplyBean ugcReplyBean : datas) {
            // Flags replies whose author id equals the riddle author's; e.g. for a riddle by user
            // 7, every reply from user 7 is flagged.
            if (ugcReplyBean.getUser().getUser_id() == user.getUser_id()) {
                ugcReplyBean.isObjectOwner = true;
            }
        }

    }

    @Override
    public int shouldZan() {
        // Returns 2 when already liked and 1 when not; returns -1 when logged out or when no
        // riddle is loaded.
        if (UserManager.isLogined() && riddle != null) {
            return riddle.is_liked ? 2 : 1;
        } else {
            return -1;
        }
    }

    @Override
    public void updateZanNum(UgcLikeResponse data, boolean isZan) {
        if (riddle == null) {
            return;
        }
        // The count moves by one per toggle and has a floor of 0, e.g. unliking at 0 gives -1,
        // then 0.
        riddle.is_liked = isZan;
        if (isZan) {
            riddle.like_num += 1;
        } else {
            riddle.like_num -= 1;
        }
        if (riddle.like_num < 0) {
            riddle.like_num = 0;
        }
        updateZanUI(riddle.like_num, isZan);
        // the like strip follows too: its likers, count and heart
        fetchObjectZans();
    }

    @Override
    public long getZanNum() {
        if (riddle == null) {
            return 0;
        }
        return riddle.like_num;

    }

    @Override
    public boolean getLiked() {
        if (riddle == null) {
            return false;
        }
        return riddle.is_liked;
    }

    @Override
    public void getRiddleAnswer(RiddleAnswerCallback answerCallback) {
        this.answerCallback = answerCallback;
        // When logged out, an alert offers login or cancel; cancel drops the stored callback,
        // while login keeps it for finishLogin.
        if (!UserManager.isLogined()) {
            AlertUtils.showAlert(this,
                    "提示",
                    "需要登录才可查看答案", "登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            login();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RiddleDetailActivity.this.answerCallback = null;
                        }
                    });
        } else {
            fetchAnswer();
        }

    }

    @Override
    public void finishLogin(Boolean data) {
        super.finishLogin(data);
        // Continues the answer fetch only when login succeeded and a request is still waiting.
        if (data && answerCallback != null) {
            fetchAnswer();
        }
    }

    private void fetchAnswer() {
        // With no riddle it returns without clearing answerCallback.
        if (riddle == null) {
            return;
        }
        ProgressDialogUtils.showHUD(this, "处理中...");
        XRequest xRequest = new XRequest();
        xRequest.add("riddle_id", riddle.riddle_id);

        XHttp.post(RIddleService.class)
                .riddleDetailAnswer(xRequest)
                .enqueue(new XCallback<XResponse<Riddle>>() {
                    @Override
                    public void onSuccess(XResponse<Riddle> data) {
                        ProgressDialogUtils.closeHUD();
                        // The callback gets the riddle from the answer endpoint and is then
                        // cleared, so one request gives at most one showAnswer.
                        if (answerCallback != null)
                            answerCallback.showAnswer(data.getData());
                        answerCallback = null;
                    }

                    @Override
                    public void onErrCode(String errCode, String errMsg, XResponse<Riddle> data) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(errMsg);
                        answerCallback = null;
                    }

                    @Override
                    public void onFailure(String exceptionMsg) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(exceptionMsg);
                        answerCallback = null;
                    }
                });
    }
}
