/*
 * Fills the public feed for the list screen inherited from DynamicListFragment: getDynamics(page)
 * requests that page of public posts and turns each post into rows for the shared adapter. Rows
 * are added per post in this order: image grid if it has images, video if it has videos, text when
 * it has content or is feature 6, then header, share and divider. Results and failures go to the
 * inherited utils, and pause and destroy are passed on to the adapter.
 */
package com.milelio.xapp.dynamic;

import android.text.TextUtils;
import android.view.View;

import com.milelio.xapp.dynamic.datatype.DyHeader;
import com.milelio.xapp.dynamic.datatype.DyNine;
import com.milelio.xapp.dynamic.datatype.DyShare;
import com.milelio.xapp.dynamic.datatype.DySpace;
import com.milelio.xapp.dynamic.datatype.DyText;
import com.milelio.xapp.dynamic.datatype.DyVideo;
import com.milelio.xapp.dynamic.network.api.DynamicService;
import com.milelio.xapp.dynamic.network.bean.DynamicBean;
import com.milelio.xapp.dynamic.network.request.DynamicRequest;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共动态列表
 */
public class DynamicRecommendListFragment extends DynamicListFragment implements View.OnClickListener {

    @Override
    protected void getDynamics(int page) {
        getDynamicPublic(page);
    }
    private void getDynamicPublic(final int page) { //获取动态列表--公共动态列表
        XHttp.post(DynamicService.class).getDynamicPublic(DynamicRequest.getDyStreamListRequest(page)).enqueue(new XCallback<XListResponse<DynamicBean>>() {
            @Override
            public void onSuccess(XListResponse<DynamicBean> xListResponse) {
                //转换一下数据，给adapter 添加分割线等数据
                List<Object> adapterDatas = new ArrayList<>();
                // Example: a post with two images and text yields DyNine, DyText, DyHeader,
                // DyShare, DySpace; one with no ext and empty text yields only the last three.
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
                // Only the final divider is dropped, so posts stay separated without a trailing
                // one; an empty page still reaches utils.onSuccess as an empty list.
                if (adapterDatas.size() > 0 && adapterDatas.get(adapterDatas.size() - 1) instanceof DySpace) {//需要去掉最后的分割线。
                    adapterDatas.remove(adapterDatas.size() - 1);
                }
                utils.onSuccess(adapterDatas);
            }

            // Both error paths show the message and call utils.onFail so the list utilities learn
            // the page failed.
            @Override
            public void onErrCode(String errcode, String errorMsg, XListResponse<DynamicBean> xListResponse) {
                ToastUtils.show(errorMsg);
                utils.onFail();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(errorMsg);
                utils.onFail();
            }

        });
    }
    /**
     * Pauses the adapter before the fragment itself; the null check covers an adapter that was
     * never created.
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
