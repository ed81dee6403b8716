package com.milelio.xapp.dynamic.network.api;

import com.milelio.xapp.dynamic.network.bean.DynamicBean;
import com.milelio.xapp.dynamic.network.request.DynamicPostRequest;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Dynamics (tweets): the feeds, one user's list, detail, publishing and deleting.
 */
public interface DynamicService {

    /**
     * 公共动态列表
     */
    @POST("/v1/tweet/public")
    RtCall<XListResponse<DynamicBean>> getDynamicPublic(@Body XRequest request);

    /**
     * 关注动态列表
     */
    @POST("/v1/tweet/stream")
    RtCall<XListResponse<DynamicBean>> getDynamicStream(@Body XRequest request);

    /**
     * 某个用户的动态列表
     */
    @POST("/v1/tweet/list")
    RtCall<XListResponse<DynamicBean>> getMyDynamics(@Body XRequest request);

    /**
     * 动态详情
     */
    @POST("/v1/tweet/detail")
    RtCall<DynamicBean> getDynamicDetail(@Body XRequest request);

    /**
     * 删除动态
     */
    @POST("/v1/tweet/del")
    RtCall<DynamicBean> del(@Body XRequest request);

    /**
     * 发布动态
     */
    @POST("/v1/tweet/post")
    RtCall<DynamicBean> postDynamic(@Body DynamicPostRequest request);
}
