/*
 * Shows one post in a RecyclerView with its header, text, images, video and a paged reply list,
 * plus like, comment and delete actions. A refresh calls getDetail and getZans. getDetail stores
 * the result in dynamicBean and then loads reply page 0, which builds the header rows from that
 * stored bean. Like, unlike and comment each call one network service. A successful like or unlike
 * updates the counter locally and then triggers a full refresh. dynamicBean stays null until the
 * first detail response arrives, and onClick ignores every tap until then.
 */
package com.milelio.xapp.dynamic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.milelio.xapp.dynamic.datatype.DyHeader;
import com.milelio.xapp.dynamic.datatype.DyNine;
import com.milelio.xapp.dynamic.datatype.DyReply;
import com.milelio.xapp.dynamic.datatype.DyReplyTitle;
import com.milelio.xapp.dynamic.datatype.DyReplyViewHolder;
import com.milelio.xapp.dynamic.datatype.DyText;
import com.milelio.xapp.dynamic.datatype.DyVideo;
import com.milelio.xapp.dynamic.network.api.DynamicService;
import com.milelio.xapp.dynamic.network.bean.DynamicBean;
import com.milelio.xapp.dynamic.network.request.DynamicRequest;
import com.umeng.socialize.UMShareAPI;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.user.UserManager;
import com.raldenex.utils.KeyBoardUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.AutoPopupMenu;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.AutoAlert;
import com.raldenex.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The protected fields and empty protected hooks allow a subclass to change how steps and likes
 * are rendered without repeating the network flow.
 */
public class DynamicDetailOldActivity extends XCompatActivity implements View.OnClickListener {
    protected SuperRecyclerView superRy;
    protected DynamicListAdapter adapter;
    protected XRecyclerViewUtils utils;
    /**
     * Read from the intent and used by every request. It stays 0 when the extra is absent.
     */
    protected long tweet_id;
    protected String videoPath;
    protected TextView tv_comment_num, tv_zan_num;
    protected ImageView iv_zan;
    protected LayoutTitle layoutTitle;
    /**
     * Last detail response. The reply list, like counting and the owner check all read it, so it
     * must be set before page 0 of replies is built.
     */
    protected DynamicBean dynamicBean;
    protected TextView tv_input;
    /**
     * Used by like, unlike and comment requests. The reply and like list requests pass the tweet
     * type directly instead.
     */
    protected int object_type = UgcRequest.OBJ_TYPE_TWEET;
    protected AutoPopupMenu autoPopupMenu;
    protected View menu_downloadall;

    /**
     * Runs on the main thread. The event payload is ignored, which is why zan and unZan can call
     * this directly with null to force a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshZanList(RefreshMessageEvent refreshMessageEvent) {
        utils.onRefresh();
    }

    /**
     * Each extra is read only if present, so a missing key keeps the field default (0 or null)
     * rather than overwriting it.
     */
    @Override
    public void handleIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("tweet_id")) {
                    tweet_id = getIntent().getExtras().getLong("tweet_id");
                }
                if (getIntent().getExtras().containsKey("video_path")) {
                    videoPath = getIntent().getExtras().getString("video_path");
                }
            }
        }
    }

    @Override
    public Object getContentView() {
        return R.layout.dy_detail;
    }

    @Override
    public void bindViews() {
        superRy = findViewById(R.id.superRy);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        tv_zan_num = findViewById(R.id.tv_zan_num);
        iv_zan = findViewById(R.id.iv_zan);
        iv_zan.setOnClickListener(this);
        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(this);
    }

    @Override
    public void handleData() {
        // The right share icon gets a listener that does nothing. getReplies may later replace
        // this icon with the owner's menu icon.
        layoutTitle = new LayoutTitle(this).setCenter_txt("动态详情")
                .setCenter_txt_color(getResources().getColor(R.color.white))
                .setLeft_res(R.drawable.default_arrow_back).setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DynamicDetailOldActivity.this.finish();
                    }
                })
                .setRight_res(R.drawable.dy_list_share_new).setRight_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // Turning off change animations makes item updates redraw in place rather than cross-fade.
        if (superRy.getRecyclerView().getItemAnimator() instanceof SimpleItemAnimator) {
            superRy.getRecyclerView().getItemAnimator().setChangeDuration(0);
            ((SimpleItemAnimator) superRy.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        }
        superRy.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new DynamicListAdapter(this);
        adapter.register(DyReply.class, DyReplyViewHolder.class);
        // Refresh reloads the detail and the like list. Load-more asks only for the next reply
        // page, because the header rows are built just once, on page 0.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                DynamicDetailOldActivity.this.getDetail();
                DynamicDetailOldActivity.this.getZans();
            }

            @Override
            public void onLoadMore(int page) {
                DynamicDetailOldActivity.this.getReplies(page);
            }
        }).showMore(20).call();
    }

    /**
     * Sets the count text and the icon from the given state, e.g. (12, true) shows "12" with the
     * liked icon.
     */
    public void updateZan(long like_num, boolean is_liked) {
        tv_zan_num.setText(String.valueOf(like_num));
        if (is_liked) {
            iv_zan.setImageResource(R.drawable.ugc_liked);
        } else {
            iv_zan.setImageResource(R.drawable.ugc_unlike);
        }
    }

    /**
     * On success the bean is stored before getReplies(0), so the page-0 build never sees a null
     * bean. On any error the list's loading state is ended through utils.onFail.
     */
    protected void getDetail() {
        XHttp.post(DynamicService.class).getDynamicDetail(DynamicRequest.getDetailRequest(tweet_id)).enqueue(new XCallback<DynamicBean>() {
            @Override
            public void onSuccess(DynamicBean dynamicBean) {
                DynamicDetailOldActivity.this.dynamicBean = dynamicBean;
                tv_comment_num.setText(String.valueOf(dynamicBean.getComment_num()));
                updateZan(dynamicBean.getLike_num(), dynamicBean.isIs_liked());
                getReplies(0);//加载第一页评论
            }

            @Override
            public void onErrCode(String code, String msg, DynamicBean data) {
                ToastUtils.show(msg);
                utils.onFail();
            }

            @Override
            public void onFailure(String failMsg) {
                ToastUtils.show(failMsg);
                utils.onFail();
            }
        });
    }

    /**
     * The page argument goes to the server, but the decision to prepend header rows uses
     * utils.getPage(). Rows are appended in a fixed order: header, text, images, video, step hook,
     * reply title, then replies.
     */
    protected void getReplies(final int page) {
        XHttp.post(UgcService.class).commentList(UgcRequest.list(UgcRequest.OBJ_TYPE_TWEET, tweet_id, page)).enqueue(new XCallback<XListResponse<UgcReplyBean>>() {
            @Override
            public void onSuccess(XListResponse<UgcReplyBean> ugcReplyBeanXListResponse) {
                List<Object> list = new ArrayList<>();
                if (utils.getPage() == 0) {
                    // Only the post's owner gets the menu icon, which leads to deletion.
                    // Logged-out users keep the share icon.
                    if (UserManager.isLogined() && UserManager.getUser().getUser_id() == dynamicBean.getUser_id()) {
                        layoutTitle.setRight_res(R.drawable.dy_more).setRight_resOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMenu();
                            }
                        });
                    }
                    list.add(new DyHeader().setBean(dynamicBean));
                    // Text, image and video rows are added only when there is content. A post with
                    // images and no text yields header, image grid, and then replies.
                    if (!TextUtils.isEmpty(dynamicBean.getContent())) {
                        list.add(new DyText().setBean(dynamicBean));
                    }
                    if (dynamicBean.getExt() != null) {
                        if (dynamicBean.getExt().getImages() != null && dynamicBean.getExt().getImages().size() > 0) {
                            list.add(new DyNine().setBean(dynamicBean));
                        }
                        if (dynamicBean.getExt().getVideos() != null && dynamicBean.getExt().getVideos().size() > 0) {
                            list.add(new DyVideo().setBean(dynamicBean));
                        }
                    }
                    // Lets an override insert extra rows after the media and before the reply
                    // title. It adds nothing in this class.
                    showStep(list, dynamicBean);
                    // The reply title row appears only when the detail reports at least one
                    // comment.
                    if (dynamicBean.getComment_num() > 0) {
                        list.add(new DyReplyTitle().setBean(dynamicBean));
                    }
                }
                // Each reply row holds both the post bean and its reply.
                if (ugcReplyBeanXListResponse != null && ugcReplyBeanXListResponse.getList() != null && ugcReplyBeanXListResponse.getList().size() > 0) {
                    for (UgcReplyBean replyData : ugcReplyBeanXListResponse.getList()) {
                        list.add(new DyReply().setBean(dynamicBean).setReply(replyData));
                    }
                    utils.onSuccess(list);
                } else {
                    // An empty or null page still delivers the rows built so far, which may be
                    // just the header rows on page 0. Clearing the more-listener then stops
                    // further load-more calls.
                    utils.onSuccess(list);
                    superRy.setOnMoreListener(null);
                }
            }

            @Override
            public void onErrCode(String code, String msg, XListResponse<UgcReplyBean> data) {
                ToastUtils.show(msg);
                utils.onFail();
            }

            @Override
            public void onFailure(String failMsg) {
                ToastUtils.show(failMsg);
                utils.onFail();
            }
        });
    }

    /**
     * The popup is built once and reused. Its only wired item routes through onClick to the delete
     * confirmation.
     */
    protected void showMenu() {
        if (autoPopupMenu == null) {
            autoPopupMenu = new AutoPopupMenu(this)
                    .setContentView(R.layout.dy_popup_mime)
                    .setPointColor(0xFF383838)
                    .build();
            menu_downloadall = autoPopupMenu.findViewById(R.id.menu_downloadall);
            menu_downloadall.setOnClickListener(this);
        }
        // Anchored under the title's right icon, which getReplies sets to the menu icon for the
        // owner.
        autoPopupMenu.showAsDropDown(layoutTitle.getRight_res());
    }

    protected void showStep(List<Object> list, DynamicBean dynamicBean) {

    }

    /**
     * Called after getZans stores a non-empty like list in likedBeanXListResponse. It draws
     * nothing in this class.
     */
    protected void refreshZans() {

    }

    /**
     * Applies a like change locally only if the response refers to this post. With like_num 5,
     * liking gives 6 and unliking gives 4. The count is not clamped at zero.
     */
    protected void addZan(UgcLikeResponse data, boolean is_liked) {
        if (dynamicBean.getTweet_id() == data.getObject_id()) {
            dynamicBean.setLike_num(dynamicBean.getLike_num() + (is_liked ? 1 : -1));
            dynamicBean.setIs_liked(is_liked);
            updateZan(dynamicBean.getLike_num(), dynamicBean.isIs_liked());
        }
    }

    /**
     * On success the count is updated locally first, and then the full refresh reloads the detail
     * and likes from the server.
     */
    protected void zan() {
        XHttp.post(UgcService.class).like(UgcRequest.like(object_type, tweet_id)).enqueue(new XCallback<UgcLikeResponse>() {
            @Override
            public void onSuccess(UgcLikeResponse data) {
                addZan(data, true);
                refreshZanList(null);
            }

            // Returning false keeps the callback from leaving this screen on auth errors, so
            // onErrCode can show its own prompt.
            @Override
            public boolean autoJumpLogin() {
                return false;
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                // Codes "401" and "1100" both get the fixed login prompt. Any other code shows the
                // server message.
                if ("401".equals(code) || "1100".equals(code)) {
                    ToastUtils.show("登录后方可操作");
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                ToastUtils.show(failMsg);
            }
        });
    }

    /**
     * Mirrors zan with the unlike endpoint and a -1 adjustment.
     */
    protected void unZan() {
        XHttp.post(UgcService.class).unlike(UgcRequest.like(object_type, tweet_id)).enqueue(new XCallback<UgcLikeResponse>() {
            @Override
            public void onSuccess(UgcLikeResponse data) {
                addZan(data, false);
                refreshZanList(null);
            }

            @Override
            public boolean autoJumpLogin() {
                return false;
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse data) {
                if ("401".equals(code) || "1100".equals(code)) {
                    ToastUtils.show("登录后方可操作");
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                ToastUtils.show(failMsg);
            }
        });
    }

    /**
     * Reply dialog views, created lazily by showReplyDialog and reused for every later comment.
     */
    Dialog dialog_reply;
    TextView tv_cancel, tv_title, tv_send;
    EditText et_content;

    protected void showReplyDialog() {
        // A logged-out user gets no dialog and no message.
        if (!UserManager.isLogined()) {
            return;
        }
        // Listeners are attached only on first creation, so repeated calls do not stack
        // TextWatchers or click handlers.
        if (dialog_reply == null) {
            dialog_reply = DialogUtils.getBottomDialog(DynamicDetailOldActivity.this, R.layout.ugc_reply);
            // Resizing the window keeps the input above the soft keyboard.
            dialog_reply.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            tv_cancel = dialog_reply.findViewById(R.id.tv_cancel);
            tv_title = dialog_reply.findViewById(R.id.tv_title);
            tv_send = dialog_reply.findViewById(R.id.tv_send);
            et_content = dialog_reply.findViewById(R.id.et_content);
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Send is enabled for any non-empty text, including whitespace. postReply
                    // trims the text and rejects it if nothing remains.
                    if (et_content.getText().toString().length() > 0) {
                        tv_send.setEnabled(true);
                    } else {
                        tv_send.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            dialog_reply.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    KeyBoardUtils.closeKeyboardDialog(et_content, mContext);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_reply.dismiss();
                }
            });
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before sending. et_content keeps its text, so
                    // postReply can still read it.
                    dialog_reply.dismiss();
                    postReply();
                }
            });
        }
        // Title and hint are reset on every show, since the same dialog instance is reused.
        tv_title.setText(R.string.ugc_write_comment);
        et_content.setHint(R.string.ugc_input_comment);
        dialog_reply.show();
        // The 200 ms delay gives the dialog time to appear before the keyboard is requested.
        // Asking earlier may not open it.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeyboardDialog(et_content, mContext);
            }
        }, 200);
    }

    /**
     * Returns silently if the dialog was never created, since there would be no text to send.
     */
    protected void postReply() {
        if (et_content == null) {
            return;
        }
        // Trimmed before the checks, so "  hi  " becomes "hi" (length 2) and passes. Spaces alone
        // become empty and get the not-empty toast.
        String comment = et_content.getText().toString().trim();
        if (comment.trim().length() == 0) {
            ToastUtils.show(R.string.ugc_comment_not_null);
            return;
        }
        // The limit applies to the trimmed length: 141 characters are rejected, 140 are sent.
        if (comment.length() > 140) {
            ToastUtils.show(R.string.ugc_comment_limit_140);
            return;
        }
        XHttp.post(UgcService.class).comment(UgcRequest.comment(object_type, tweet_id, comment)).enqueue(new XCallback<UgcReplyBean>() {
            @Override
            public void onSuccess(UgcReplyBean data) {
                // Clearing the text means the next dialog opens empty. The new comment is not
                // inserted into the list; it appears after a later refresh.
                if (dialog_reply != null) {
                    dialog_reply.dismiss();
                    et_content.setText("");
                }
                ToastUtils.show("评论成功，稍后或刷新即可以展示~");
            }

            @Override
            public boolean autoJumpLogin() {
                return false;
            }

            @Override
            public void onErrCode(String code, String msg, UgcReplyBean data) {
                if ("401".equals(code) || "1100".equals(code)) {
                    ToastUtils.show("登录后方可操作");
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                ToastUtils.show(failMsg);
            }
        });

    }

    /**
     * Forwards pause to the adapter so its item views can react, for example a playing video row.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    /**
     * Releases adapter resources and then the share SDK instance tied to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
        UMShareAPI.get(this).release();
    }

    /**
     * Forwards results to the share SDK so it can finish share flows started from this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Until getDetail succeeds, like, comment and menu taps are ignored, because each branch
        // depends on the loaded bean.
        if (dynamicBean == null) return;
        int id = v.getId();
        if (id == R.id.iv_zan) {
            if (UserManager.isLogined()) {
                // The current liked flag picks unlike or like, so one button toggles the state.
                if (dynamicBean.isIs_liked()) {
                    unZan();
                } else {
                    zan();
                }
            } else {
                ToastUtils.show("登录后方可操作");
            }
        } else if (id == R.id.tv_input) {
            showReplyDialog();
        } else if (id == R.id.menu_downloadall) {
            // The popup is dismissed before the confirmation dialog opens, so the two are not
            // shown together.
            autoPopupMenu.dismiss();
            showDelDialog();
        }
    }

    protected void getZans() {
        // Only page 0 of likes is fetched, and OBJ_TYPE_TWEET is passed directly rather than object_type.
        XHttp.post(UgcService.class).likeList(UgcRequest.list(UgcRequest.OBJ_TYPE_TWEET, tweet_id, 0)).enqueue(new XCallback<XListResponse<UgcLikedBean>>() {
            @Override
            public void onSuccess(XListResponse<UgcLikedBean> ugcLikedBeanXListResponse) {
                if (ugcLikedBeanXListResponse != null && ugcLikedBeanXListResponse.getList() != null && ugcLikedBeanXListResponse.getList().size() > 0) {
                    // Kept only when the list is non-empty. An empty result leaves the previous
                    // list and does not call refreshZans.
                    likedBeanXListResponse = ugcLikedBeanXListResponse;
                    refreshZans();
                }
            }

            @Override
            public boolean autoJumpLogin() {
                return false;
            }

            // Like-list errors and failures are silent, so a failed like list does not block the
            // detail view.
            @Override
            public void onErrCode(String code, String msg, XListResponse<UgcLikedBean> data) {
            }

            @Override
            public void onFailure(String failMsg) {
            }
        });
    }

    /**
     * Last non-empty like list, read by refreshZans overrides.
     */
    XListResponse<UgcLikedBean> likedBeanXListResponse;

    /**
     * Deletion happens only after confirmation. Cancel does nothing.
     */
    protected void showDelDialog() {
        AutoAlert.getAlert(this).setContentText("确认删除该动态?").setOnClick(new AutoAlert.OnClick() {
            @Override
            public void onConfirm() {
                del();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    protected void del() {
        // Sends only the tweet id. On success the screen closes; errors show the message and keep
        // the screen open.
        XHttp.post(DynamicService.class).del(new XRequest().add("tweet_id", tweet_id)).enqueue(new XCallback<DynamicBean>() {
            @Override
            public void onSuccess(DynamicBean data) {
                finish();
            }

            @Override
            public void onErrCode(String code, String msg, DynamicBean data) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String failMsg) {
                ToastUtils.show(failMsg);
            }
        });
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }
}
