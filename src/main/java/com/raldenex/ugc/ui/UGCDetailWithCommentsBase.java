/*
 * Provides a base detail screen for one UGC object. The object's type and id come from the intent,
 * and a paged RecyclerView shows subclass-supplied top rows followed by comments. A bottom bar
 * lets the user like the object or comment on it. Subclasses fill in hooks such as createAdapter,
 * registerAdapterHolder, fetchObjectDetail, addAdapterTopObjects, shouldZan and updateZanNum; the
 * base versions do nothing or return defaults. A refresh reloads the detail through
 * fetchObjectDetail, while load-more calls fetchObjectReplies, which on page 0 also prepends the
 * top rows and requests the like list.
 */
package com.raldenex.ugc.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldenex.account.account.LoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.sns.UmengShareHelper;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.R;
import com.raldenex.ugc.RefreshLikeMessageEvent;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UGCLikeSection;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.user.UserManager;
import com.raldenex.utils.AlertUtils;
import com.raldenex.utils.KeyBoardUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.DialogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * UGC对象的统一详情评论界面
 */
public class UGCDetailWithCommentsBase extends XCompatActivity implements View.OnClickListener {

    /**
     * These are the intent extra keys. handleIntent reads only the type and id keys;
     * UGC_OBJECT_KEY is not read in this class.
     */
    public static final String UGC_OBJECT_KEY = "UGC_OBJCECT_KEY";
    public static final String UGC_OBJECT_TYPE_KEY = "UGC_OBJCECT_TYPE_KEY";
    public static final String UGC_OBJECT_ID_KEY = "UGC_OBJCECT_ID_KEY";

    protected LayoutTitle mLayoutTitle;
    protected SuperRecyclerView superRy;
    protected WrapperMultiRcAdapter adapter;
    /**
     * Assigned only in handleData. fetchObjectReplies reads its page and onRefreshLike calls it,
     * so both depend on handleData having run first.
     */
    protected XRecyclerViewUtils utils;
    /**
     * These reply dialog views are looked up the first time showReplyDialog builds the dialog and
     * are null before that.
     */
    TextView tv_cancel, tv_title, tv_send;//reply dialog ui

    EditText et_content;
    protected FrameLayout rl_thumbs_up, fl_comment;
    protected ImageView iv_zan;
    protected TextView tv_input;

    protected TextView tv_comment_num, tv_zan_num;
    Dialog dialog_reply;
    /**
     * Never assigned in this class; refreshZanList updates it only when it is non-null.
     */
    protected UGCLikeSection likeSection;

    /**
     * These identify the object that every request targets; both stay 0 unless handleIntent finds
     * the matching extras.
     */
    public int object_type = 0;
    public long object_id = 0;
    protected RelativeLayout rlTop;

    /**
     * Supplies the title text that bindViews passes to LayoutTitle; the default is a single space.
     */
    public String detailTitle() {
        return " ";
    }

    @Override
    public Object getContentView() {
        return R.layout.ugc_activity_detail_comments;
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
        rl_thumbs_up = findViewById(R.id.rl_thumbs_up);
        // The like and comment bars start hidden, and nothing in this class makes them visible
        // again.
        rl_thumbs_up.setVisibility(View.GONE);
        fl_comment = findViewById(R.id.fl_comment);
        fl_comment.setVisibility(View.GONE);

        mLayoutTitle = new LayoutTitle(this)
                .setCenter_txt(detailTitle())
                .setLeft_res(R.drawable.default_arrow_back)
                .setRight_res(R.drawable.default_menu_share)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRight_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareObject();
                    }
                });

        superRy.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // createAdapter runs before registerAdapterHolder, so subclasses register holders on the
        // adapter they created.
        adapter = createAdapter(this);
        registerAdapterHolder(adapter);

        rlTop = findViewById(R.id.rl_ugc_detail_top);
    }

    /**
     * The default adapter has no holders registered; subclasses add theirs in
     * registerAdapterHolder.
     */
    protected WrapperMultiRcAdapter createAdapter(Context ctx) {
        return new WrapperMultiRcAdapter();
    }

    public void registerAdapterHolder(WrapperMultiRcAdapter adapter) {
        //子类实现
    }


    @Override
    public void handleIntent() {
        if (getIntent() != null) {
            object_type = getIntent().getIntExtra(UGC_OBJECT_TYPE_KEY, 0);
            object_id = getIntent().getLongExtra(UGC_OBJECT_ID_KEY, 0);
        }
    }

    /**
     * This value is passed to showMore in handleData. The page size in the request body comes from
     * UgcRequest.list, not from this method.
     */
    public int commentPageSize() {
        return 20;
    }

    /**
     * refreshZanList copies getZanNum and getLiked into likeSection after each like-list load.
     */
    public 	long getZanNum() {
        return 0;
    }

    public boolean getLiked() {
        return false;
    }

    /**
     * Called only when a reply response arrives on page 0, so anything added here sits above the
     * first comments.
     */
    public void addAdapterTopObjects(List<Object> objects) {
        //子类实现
    }

    /**
     * Called with false from handleData and with true from the list's onRefresh callback.
     */
    public void fetchObjectDetail(boolean showDialog) {
        //子类实现
    }

    /**
     * Sets up paging: a refresh reloads the detail through fetchObjectDetail, and load-more
     * fetches comment pages through fetchObjectReplies. The first load asks only for the detail,
     * because this class requests replies only from onLoadMore.
     */
    @Override
    public void handleData() {
        super.handleData();

        utils = new XRecyclerViewUtils(superRy, adapter,
                new XRecyclerViewUtils.CallBack() {
                    @Override
                    public void onRefresh(int page) {
                        fetchObjectDetail(true);
                    }

                    @Override
                    public void onLoadMore(int page) {
                        fetchObjectReplies(page);
                    }
                }).showMore(commentPageSize());

        this.fetchObjectDetail(false);
    }

    /**
     * Loads one comment page and hands the rows to utils. On page 0 the rows are ordered as top
     * objects first, then replies.
     */
    public void fetchObjectReplies(int page) {

        RtCall<XListResponse<UgcReplyBean>> call = XHttp.post(UgcService.class).commentList(
                UgcRequest.list(object_type, object_id, page));

        call.enqueue(new XCallback<XListResponse<UgcReplyBean>>() {
            @Override
            public void onSuccess(XListResponse<UgcReplyBean> bean) {

                List<Object> list = new ArrayList<>();
                // On page 0 the subclass's top rows go in first and the like list is requested as
                // well, so both reload with each first page.
                if (utils.getPage() == 0) {
                    addAdapterTopObjects(list);
                    fetchObjectZans();
                }
                // For a non-empty page, prepareReplies may adjust the beans before they are
                // appended after any top rows.
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    prepareReplies(bean.getList());
                    list.addAll(bean.getList());
                    utils.onSuccess(list);
                } else {
                    // An empty or null page still passes the top rows to utils; removing the
                    // more-listener then stops further load-more requests.
                    utils.onSuccess(list);
                    superRy.setOnMoreListener(null);
                }
            }

            @Override
            public void onErrCode(String code, String msg, XListResponse<UgcReplyBean> bean) {
                // Server error codes and transport failures both show the message and tell utils
                // that the load failed.
                ToastUtils.show(msg);
                utils.onFail();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
                utils.onFail();
            }
        });

    }

    public void prepareReplies(List<UgcReplyBean> replies) {
        //子类实现
    }

    //true 可以评论，false 请先登录
    public boolean shouldShowReplyDialog() {

        // When the user is not logged in, the alert's login button starts login(). This method
        // returns false in that case either way, so the dialog opens only on a later tap.
        if (UserManager.isLogined()) {
            return true;
        }

        AlertUtils.showAlert(this, "提示", "需要登录才可发表评论", "登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                login();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return false;
    }

    /**
     * Receives the outcome of login() from onActivityResult; the value is true only for
     * LOGIN_RESULT_SUCCESS.
     */
    public void finishLogin(Boolean login) {
        //子类实现
    }

    /**
     * Builds the bottom dialog once and reuses it, so typed text survives between openings until a
     * successful post clears it.
     */
    protected void showReplyDialog() {

        if (dialog_reply == null) {
            dialog_reply = DialogUtils.getBottomDialog(this, R.layout.ugc_reply);
            // ADJUST_RESIZE resizes the dialog window when the soft keyboard opens, so the
            // keyboard does not cover the input.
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
                    // Send is enabled while the field holds at least one character, whitespace
                    // included; postReply then rejects text that is only whitespace once trimmed.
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
                    // Runs only when the dialog is cancelled, for example by the back key. The
                    // dismiss calls made by the buttons do not trigger this listener.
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
                    // The dialog closes before validation, so a rejected comment leaves its text
                    // in the field for the next opening.
                    dialog_reply.dismiss();

                    if(et_content ==null){
                        return;
                    }

                    postReply(et_content.getText().toString());
                }
            });

        }

        // The title and hint are reset on every show, not only when the dialog is first built.
        tv_title.setText(R.string.ugc_write_comment);
        et_content.setHint(R.string.ugc_input_comment);
        dialog_reply.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeyboardDialog(et_content, mContext);
            }
        };
        // The 200 ms delay lets the just-shown dialog settle before the keyboard is requested for
        // the field.
        et_content.postDelayed(runnable, 200);
    }

    protected void postReply(String content) {
        // Both checks run on the trimmed text. For example, "  hi  " becomes "hi", which is 2
        // chars and is sent. Text that is 141 chars after trimming is rejected with the 140-limit
        // toast.
        content = content.trim();

        if (content.trim().length() == 0) {
            ToastUtils.show(R.string.ugc_comment_not_null);
            return;
        }

        if (content.length() > 140) {
            ToastUtils.show(R.string.ugc_comment_limit_140);
            return;
        }

        RtCall<UgcReplyBean> call = XHttp.post(UgcService.class).comment(UgcRequest.comment(object_type, object_id, content));
        call.enqueue(new XCallback<UgcReplyBean>() {
            @Override
            public void onSuccess(UgcReplyBean bean) {

                // The new comment is not inserted into the list; the toast asks the user to
                // refresh instead. Clearing et_content makes the next opening start empty.
                if (dialog_reply != null) {
                    dialog_reply.dismiss();
                    et_content.setText("");
                }
                ToastUtils.show("评论成功，稍后或刷新即可显示~");
            }

            @Override
            public void onErrCode(String code, String msg, UgcReplyBean bean) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    //子类判断是否可赞
    //2 已赞，-1 不可赞，其他 未赞
    public int shouldZan() {
        // The base returns -1, so onClick never posts a like unless a subclass overrides this
        // method.
        return -1;
    }

    /**
     * Sets the count text and switches the icon between the liked and unliked drawables.
     */
    public void updateZanUI(long num, boolean liked) {

        tv_zan_num.setText(String.valueOf(num));
        if (liked) {
            iv_zan.setImageResource(R.drawable.ugc_liked);
        } else {
            iv_zan.setImageResource(R.drawable.ugc_unlike);
        }
    }

    /**
     * Receives the like or unlike result: liked is true after a like and false after an unlike.
     */
    public void updateZanNum(UgcLikeResponse bean, boolean liked) {
        //子类实现
    }

    protected void postZan(boolean unlike) {

        // Building a call does not send it. When unlike is true, the like call is replaced before
        // enqueue, so only one request goes out.
        RtCall<UgcLikeResponse> call = XHttp.post(UgcService.class).like(UgcRequest.like(object_type, object_id));
        if (unlike) {
            call = XHttp.post(UgcService.class).unlike(UgcRequest.like(object_type, object_id));
        }

        call.enqueue(new XCallback<UgcLikeResponse>() {
            @Override
            public void onSuccess(UgcLikeResponse bean) {

                updateZanNum(bean, !unlike);
            }

            @Override
            public void onErrCode(String code, String msg, UgcLikeResponse bean) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });

    }

    /**
     * Always requests page 0 of the likes. Errors are ignored, and an empty list leaves
     * likeSection unchanged.
     */
    protected void fetchObjectZans() {
        RtCall<XListResponse<UgcLikedBean>> call = XHttp.post(UgcService.class).likeList(
                UgcRequest.list(object_type, object_id, 0));

        call.enqueue(new XCallback<XListResponse<UgcLikedBean>>() {
            @Override
            public void onSuccess(XListResponse<UgcLikedBean> bean) {
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    Log.e("refreshZanList like", "finish fetchObjectZans");
                    refreshZanList(bean);
                }
            }

            @Override
            public void onErrCode(String code, String msg, XListResponse<UgcLikedBean> bean) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Pushes the like list and the subclass's count and liked state into likeSection, then redraws
     * every row.
     */
    public void refreshZanList(XListResponse<UgcLikedBean> bean) {
        if (likeSection != null) {
            likeSection.setZans(bean);
            likeSection.setLikeNum(getZanNum());
            likeSection.setLiked(getLiked());
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * The like strip's like or unlike went through: reload the object and its rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLike(RefreshLikeMessageEvent event) {
        utils.onRefresh();
    }



    public void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(XAccount.LOGIN_TYPE_KEY, XAccount.LOGIN_TYPE_OPTIONAL);
        // The request code is matched in onActivityResult.
        startActivityForResult(intent, XAccount.LOGIN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for any other request code are ignored here.
        if (requestCode == XAccount.LOGIN_REQUEST_CODE) {
            // Only LOGIN_RESULT_SUCCESS (1) counts as success. RESULT_OK (-1) and RESULT_CANCELED
            // (0) both take the failure branch.
            if (resultCode == XAccount.LOGIN_RESULT_SUCCESS) {
                finishLogin(true);
            } else {
                ToastUtils.show("登录取消Or失败");
                finishLogin(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_zan) {
            // For example, a state of 2 (already liked) sends unlike, 0 sends like, and -1 sends
            // nothing.
            int state = shouldZan();
            if (-1 == state) return;
            postZan(2 == state ? true : false);
        } else if (id == R.id.tv_input) {
            if (!shouldShowReplyDialog()) return;
            showReplyDialog();
        }
    }

    public void shareObject() {
        // Shares an image of the row at adapter position 1. If that row is not currently laid out,
        // findViewHolderForAdapterPosition returns null and nothing is shared.
        RecyclerView.ViewHolder viewHolder = superRy.getRecyclerView().findViewHolderForAdapterPosition(1);
        if (viewHolder == null) return;
        View view = viewHolder.itemView;
        if (view == null) return;
        UmengShareHelper.shareViewImage(this, view, "");
    }

}
