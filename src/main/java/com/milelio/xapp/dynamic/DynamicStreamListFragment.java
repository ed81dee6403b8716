/*
 * Shows the feed of posts from followed users with refresh and paging, plus a button that opens
 * the publish screen. handleData wires XRecyclerViewUtils so both refresh and load-more call
 * getDynamicStream for a page number. Each response is flattened into typed rows and handed back
 * through utils. Scrolling, pause and destroy are forwarded to DynamicListAdapter, and tapping a
 * row opens its post's detail. bindViews must run before handleData, which uses superRy.
 */
package com.milelio.xapp.dynamic;

import android.content.Intent;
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
import com.milelio.xapp.dynamic.network.request.DynamicRequest;
import com.raldenex.account.account.XAccount;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态关注列表
 */
public class DynamicStreamListFragment extends XFragment implements View.OnClickListener {
    private SuperRecyclerView superRy;
    private DynamicListAdapter adapter;
    private XRecyclerViewUtils utils;
    private View dy_post;

    @Override
    public Object getContentView() {
        return R.layout.dy_listview;
    }

    @Override
    public void bindViews() {
        superRy = mRootView.findViewById(R.id.superRy);
//		SuperRecyclerView 代码 empty 控件。
        TextView tv_empty = superRy.findViewById(R.id.tv_empty);
        // The empty view sits inside SuperRecyclerView's layout, so its text is set only when that
        // layout has one.
        if (tv_empty != null) {
            tv_empty.setText(R.string.dy_empty_follow_list);
        }

        dy_post = mRootView.findViewById(R.id.dy_post);
        dy_post.setOnClickListener(this);
    }

    @Override
    public void handleData() {
            // Change animations are turned off only for a SimpleItemAnimator, the type that
            // declares setSupportsChangeAnimations; any other animator keeps its defaults.
            if(superRy.getRecyclerView().getItemAnimator() instanceof SimpleItemAnimator){
            superRy.getRecyclerView().getItemAnimator().setChangeDuration(0);//关闭 item 变化动画
            ((SimpleItemAnimator) superRy.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        }

        superRy.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        adapter = new DynamicListAdapter(mContext);
        // Refresh and load more both fetch whatever page number utils passes in, and both results
        // are delivered through the same utils.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                getDynamicStream(page);
            }
            @Override
            public void onLoadMore(int page) {
                getDynamicStream(page);
            }
        }).showMore().call();
        superRy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView, newState); }
            // Every scroll step hands the RecyclerView to the adapter.
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {  super.onScrolled(recyclerView, dx, dy); adapter.onScrolled(recyclerView);}
        });
        adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only rows that are DyBase carry a post; any other row and any feature 6 post
                // opens nothing.
                if (adapter.getItem(position) instanceof DyBase) {
                    DynamicBean bean = ((DyBase) adapter.getItem(position)).getBean();
                    if (bean != null) {
                        if (bean.getFeature() != 6) {
                            DynamicListFragment.toDynamicDetail(mContext, bean.getTweet_id());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Guests are routed to login with the optional login type and never reach publishing;
        // dy_post is the only view given this listener.
        if (!UserManager.isLogined()) {
            ARouter.getInstance().build("/xlogin/login").withInt(XAccount.LOGIN_TYPE_KEY, XAccount.LOGIN_TYPE_OPTIONAL).navigation();
            return;
        }
        startActivity(new Intent(mContext,DynamicPublishActivity.class));
    }

    private void getDynamicStream(final int page) { //获取动态列表--关注动态列表
        XHttp.post(DynamicService.class).getDynamicStream(DynamicRequest.getDyStreamListRequest(page)).enqueue(new XCallback<XListResponse<DynamicBean>>() {
            @Override
            public void onSuccess(XListResponse<DynamicBean> xListResponse) {
                //转换一下数据，给adapter 添加分割线等数据
                List<Object> adapterDatas = new ArrayList<>();
                // Same row mapping as the public feed; for example, a post with a video and empty
                // text, not feature 6, yields DyVideo, DyHeader, DyShare, DySpace.
                if (xListResponse != null && xListResponse.getList() != null && xListResponse.getList().size() > 0) {
                    for (DynamicBean bean : xListResponse.getList()) {
                        if(bean.getExt()!=null) {
                            if (bean.getExt().getImages() != null && bean.getExt().getImages().size() > 0) {//普通图片
                                adapterDatas.add(new DyNine().setBean(bean));
                            }
                            if (bean.getExt().getVideos() != null && bean.getExt().getVideos().size() > 0) {//视频
                                adapterDatas.add(new DyVideo().setBean(bean));
                            }
                        }

                        if (!TextUtils.isEmpty(bean.getContent())) {//1 普通动态  2 图文动态  3视频动态
                            adapterDatas.add(new DyText().setBean(bean));
                        } else if (bean.getFeature() == 6) {//虚假动态 //6 来自电台，
                            adapterDatas.add(new DyText().setBean(bean));
                        }
                        adapterDatas.add(new DyHeader().setBean(bean));
                        adapterDatas.add(new DyShare().setBean(bean));
                        //分割线
                        adapterDatas.add(new DySpace().setBean(bean));
                    }
                }
                // Drops only the trailing divider so the list doesn't end with a gap row; an empty
                // page still reaches utils.onSuccess.
                if (adapterDatas.size() > 0 && adapterDatas.get(adapterDatas.size() - 1) instanceof DySpace) {//需要去掉最后的分割线。
                    adapterDatas.remove(adapterDatas.size() - 1);
                }
                utils.onSuccess(adapterDatas);
            }

            // Codes 401 and 1100 show a fixed prompt to log in instead of the server text; every
            // error then calls utils.onFail.
            @Override
            public void onErrCode(String errcode, String errorMsg, XListResponse<DynamicBean> xListResponse) {
                //401、1100 时提示登录后查看
                if("401".equals(errcode)||"1100".equals(errcode)){
                    ToastUtils.show("关注好与动态，登录后方可查看");
                }else {
                    ToastUtils.show(errorMsg);
                }
                utils.onFail();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(errorMsg);
                utils.onFail();
            }
            // Returns false for this request, so the 401 and 1100 handling above is what the user
            // sees.
            @Override
            public boolean autoJumpLogin() { return false; }
        });
    }
    /**
     * Pauses the adapter before the fragment itself; the null check covers a fragment whose
     * handleData never ran.
     */
    public void onPause() {
        System.out.println("onPause");
        if (adapter != null) { adapter.onPause(); }
        super.onPause();
    }
    public void onDestroy() {
        System.out.println("onDestroy");
        if (adapter != null) { adapter.onDestroy(); }
        super.onDestroy();
    }

}
