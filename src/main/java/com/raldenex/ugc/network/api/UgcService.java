/*
 * Declares the UGC endpoints as Retrofit calls. Every method POSTs an XRequest body to a path
 * under /v1/ugc and returns an RtCall, which the caller enqueues with an XCallback. UgcRequest
 * builds the bodies for comment, commentList, like, unlike and likeList. FeedbackActivity builds
 * its feedback body by hand.
 */
package com.raldenex.ugc.network.api;

import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.ugc.network.bean.Feedback;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.response.UgcLikeResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * like and unlike take the same body shape and share the UgcLikeResponse result type.
 */
public interface UgcService {

    /**
     * 发表评论
     */
    @POST("/v1/ugc/comment")
    RtCall<UgcReplyBean> comment(@Body XRequest request);

    /**
     * 评论列表
     */
    @POST("/v1/ugc/commentList")
    RtCall<XListResponse<UgcReplyBean>> commentList(@Body XRequest request);

    /**
     * 赞
     */
    @POST("/v1/ugc/like")
    RtCall<UgcLikeResponse> like(@Body XRequest request);

    /**
     * 取消赞
     */
    @POST("/v1/ugc/unlike")
    RtCall<UgcLikeResponse> unlike(@Body XRequest request);

    /**
     * 赞列表
     */
    @POST("/v1/ugc/likeList")
    RtCall<XListResponse<UgcLikedBean>> likeList(@Body XRequest request);


    /**
     * 意见反馈
     */
    @POST("/v1/ugc/feedback")
    RtCall<XResponse<Feedback>> feedback(@Body XRequest request);


}
