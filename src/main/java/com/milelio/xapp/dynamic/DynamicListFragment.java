/*
 * Shows a paged list of one user's tweets and opens the detail or publish screen from it.
 * newInstance stores the user id in the arguments, and setArguments reads it back, falling back to
 * the logged-in user's id when it is 0. handleData builds the adapter and an XRecyclerViewUtils
 * whose refresh and load-more callbacks both call getDynamics with a page number.
 * onActivityCreated then calls utils.call to start loading, so it relies on handleData having
 * already created utils. getDynamics turns each fetched bean into several row objects and passes
 * them to utils.onSuccess, or calls utils.onFail on any error.
 */
package com.milelio.xapp.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milelio.xapp.dynamic.datatype.DyBase;
import com.milelio.xapp.dynamic.datatype.DyHeader;
import com.milelio.xapp.dynamic.datatype.DyNine;
import com.milelio.xapp.dynamic.datatype.DyShare;
import com.milelio.xapp.dynamic.datatype.DySpace;
import com.milelio.xapp.dynamic.datatype.DyText;
import com.milelio.xapp.dynamic.datatype.DyVideo;
import com.milelio.xapp.dynamic.network.api.DynamicService;
import com.milelio.xapp.dynamic.network.bean.DynamicBean;
import com.milelio.xapp.dynamic.network.bean.DynamicVideoBean;
import com.milelio.xapp.dynamic.network.request.DynamicRequest;
import com.raldenex.account.account.XAccount;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.user.UserManager;
import com.raldenex.utils.AlertUtils;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicListFragment extends XFragment implements View.OnClickListener {

    /**
     * Opens the detail screen with the tweet id and the tweet object type, and adds no video path
     * extra.
     */
    public static void toDynamicDetail(Context context, long tweetId) {
        Intent dynamicDetailIntent = new Intent(context, DynamicDetailWithCommentActiviy.class);
        dynamicDetailIntent.putExtra("UGC_OBJCECT_ID_KEY", tweetId);
        dynamicDetailIntent.putExtra("UGC_OBJCECT_TYPE_KEY", UgcRequest.OBJ_TYPE_TWEET);
        context.startActivity(dynamicDetailIntent);
    }

    /**
     * Same as the two-argument form, plus the video path under "video_path". The click handler
     * passes an empty string here when the tweet has an ext but no videos.
     */
    public static void toDynamicDetail(Context context, long tweetId, String videoPath) {
        Intent dynamicDetailIntent = new Intent(context, DynamicDetailWithCommentActiviy.class);
        dynamicDetailIntent.putExtra("UGC_OBJCECT_ID_KEY", tweetId);
        dynamicDetailIntent.putExtra("UGC_OBJCECT_TYPE_KEY", UgcRequest.OBJ_TYPE_TWEET);
        dynamicDetailIntent.putExtra("video_path", videoPath);
        context.startActivity(dynamicDetailIntent);
    }

    protected static final String USER_ID = "user_id";

    public static DynamicListFragment newInstance(long userId) {
        DynamicListFragment fragment = new DynamicListFragment();
        Bundle data = new Bundle();
        data.putLong(USER_ID, userId);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Because setArguments is overridden, userId is filled as soon as newInstance runs. For
     * example, newInstance(0) while logged in lists the current user's own tweets. If the user is
     * logged out and the id is 0, userId stays 0.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            userId = bundle.getLong(USER_ID);
        }
        if (userId == 0 && UserManager.isLogined()) {
            userId = UserManager.getUser().getUser_id();
        }

    }

    protected SuperRecyclerView superRy;
    protected View dy_post;

    @Override
    public Object getContentView() {
        return R.layout.dy_listview;
    }

    @Override
    public void bindViews() {
        superRy = mRootView.findViewById(R.id.superRy);
        dy_post = mRootView.findViewById(R.id.dy_post);
        dy_post.setOnClickListener(this);
    }

    protected DynamicListAdapter adapter;
    protected XRecyclerViewUtils utils;
    protected long userId;

    @Override
    public void handleData() {
        if (superRy.getRecyclerView().getItemAnimator() instanceof SimpleItemAnimator) {
            /*each time notifyItemChanged, recyclerView item gets blink*/
            superRy.getRecyclerView().getItemAnimator()
                    .setChangeDuration(0);
            ((SimpleItemAnimator) superRy.getRecyclerView().getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }
        superRy.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new DynamicListAdapter(mContext);
        // Refresh and load-more take the same path, and only the page number that utils supplies
        // differs between them.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int pageNo) {
                getDynamics(pageNo);
            }

            @Override
            public void onLoadMore(int pageNo) {
                getDynamics(pageNo);
            }
        }).showMore();
        superRy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event is forwarded to the adapter with the RecyclerView.
                adapter.onScrolled(recyclerView);
            }
        });
        adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // One tweet is split into several DyBase rows, so a click on any of its rows opens
                // the same tweet. Rows that are not DyBase are ignored.
                if (adapter.getItem(position) instanceof DyBase) {
                    DynamicBean dynamicBean = ((DyBase) adapter.getItem(position)).getBean();
                    if (dynamicBean == null) {
                        return;
                    }
                    // Rows whose bean has feature 6 do nothing on click.
                    if (dynamicBean.getFeature() == 6) {
                        return;
                    }
                    // With an ext, the first video's url is passed along, or "" when the video
                    // list is null or empty.
                    if (dynamicBean.getExt() != null) {
                        List<DynamicVideoBean> videos = dynamicBean.getExt().getVideos();
                        String videoUrl = "";
                        if (videos != null && videos.size() > 0) {
                            videoUrl = videos.get(0).getVideo_url();
                        }
                        toDynamicDetail(mContext, dynamicBean.getTweet_id(), videoUrl);
                    } else {
                        toDynamicDetail(mContext, dynamicBean.getTweet_id());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Publishing requires a login. A logged-out user gets a dialog whose confirm button calls
        // prepareLogin and whose cancel button does nothing, and the publish screen is not opened.
        if (!UserManager.isLogined()) {
            AlertUtils.showAlert(getContext(), "\u63d0\u793a", "\u9700\u8981\u767b\u5f55\u624d\u53ef\u53d1\u8868\u52a8\u6001",
                    "\u767b\u5f55",
                    (dialog, which) -> {
                        prepareLogin();
                    }, "\u53d6\u6d88", (dialog, which) -> {
                    });
            return;
        }

        startActivity(new Intent(mContext, DynamicPublishActivity.class));
    }

    /**
     * Routes to the "/xlogin/login" path with the optional login type, so the flow can be left
     * without logging in.
     */
    private void prepareLogin() {

        //       login
        ARouter.getInstance().build("/xlogin/login").withInt(XAccount.LOGIN_TYPE_KEY, XAccount.LOGIN_TYPE_OPTIONAL).navigation();
    }

    /**
     * Returns false whenever nobody is logged in, even when userId is 0.
     */
    private boolean isSelf() {
        if (!UserManager.isLogined()) return false;
        return UserManager.getUser().getUser_id() == userId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty-state text is chosen before the first load, and it is set only if the list
        // layout contains that view.
        TextView view = superRy.findViewById(R.id.tv_empty);
        if (view != null) {
            if (isSelf()) {
                view.setText(R.string.dy_empty_my_dynamic_list);
            } else {
                view.setText(R.string.dy_empty_other_dynamic_list);
            }
        }
        // Starts the first load, which reaches getDynamics through the utils callbacks.
        utils.call();
    }

    @Override
    public void onPause() {
        // The adapter is created only in handleData, so it may be null if the fragment is paused
        // or destroyed before that.
        if (adapter != null) {
            adapter.onPause();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Each page is requested with the same userId that setArguments fixed.
     */
    protected void getDynamics(int pageNo) {
        XHttp.post(DynamicService.class)
                .getMyDynamics(DynamicRequest.getDyListRequest(userId, pageNo))
                .enqueue(new XCallback<XListResponse<DynamicBean>>() {
                    @Override
                    public void onSuccess(XListResponse<DynamicBean> data) {
                        List<DyBase> objects = new ArrayList<>();
                        // For each bean, rows are added in this order: DyNine if it has images,
                        // DyVideo if it has videos, DyText if its content is non-empty or its
                        // feature is 6, then DyHeader, DyShare and DySpace. For example, a tweet
                        // with two images and text yields five rows: DyNine, DyText, DyHeader,
                        // DyShare, DySpace. A null or empty list yields no rows, and the empty
                        // list is still passed to utils.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            for (DynamicBean dynamicBean : data.getList()) {
                                if (dynamicBean.getExt() != null) {
                                    if (dynamicBean.getExt().getImages() != null && dynamicBean.getExt().getImages().size() > 0) {
                                        objects.add(new DyNine().setBean(dynamicBean));
                                    }
                                    if (dynamicBean.getExt().getVideos() != null && dynamicBean.getExt().getVideos().size() > 0) {
                                        objects.add(new DyVideo().setBean(dynamicBean));
                                    }
                                }
                                if (!TextUtils.isEmpty(dynamicBean.getContent())) {
                                    objects.add(new DyText().setBean(dynamicBean));
                                } else if (dynamicBean.getFeature() == 6) {
                                    objects.add(new DyText().setBean(dynamicBean));
                                }
                                objects.add(new DyHeader().setBean(dynamicBean));
                                objects.add(new DyShare().setBean(dynamicBean));
                                objects.add(new DySpace().setBean(dynamicBean));
                            }
                        }
                        // Drops only the trailing spacer of the page. Two text-only tweets give 10
                        // rows, and 9 are passed on.
                        if (objects.size() > 0 && objects.get(objects.size() - 1) instanceof DySpace) {
                            objects.remove(objects.size() - 1);
                        }

                        utils.onSuccess(objects);
                    }

                    // Server error codes and transport failures are handled alike: the message is
                    // toasted and utils is told the load failed.
                    @Override
                    public void onErrCode(String code, String msg, XListResponse<DynamicBean> data) {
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
}
