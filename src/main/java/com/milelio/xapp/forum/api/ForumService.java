package com.milelio.xapp.forum.api;

import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the forum. Ids and fields travel inside the XRequest body.
 */
public interface ForumService {

    /**
     * 论坛板块列表
     */
    @POST("/v1/forum/getSections")
    RtCall<XListResponse<Section>> getSections(@Body XRequest xRequest);

    /**
     * 一个板块下的帖子
     */
    @POST("/v1/forum/getTopics")
    RtCall<XListResponse<Topic>> getTopics(@Body XRequest xRequest);

    /**
     * 一个帖子的详情
     */
    @POST("/v1/forum/getTopic")
    RtCall<XResponse<Topic>> getTopic(@Body XRequest xRequest);

    /**
     * 一个帖子的评论
     */
    @POST("/v1/forum/getComments")
    RtCall<XListResponse<Comment>> getComments(@Body XRequest xRequest);

    /**
     * 发帖
     */
    @POST("/v1/forum/createTopic")
    RtCall<XResponse<Object>> createTopic(@Body XRequest xRequest);

    /**
     * 评论帖子
     */
    @POST("/v1/forum/createComment")
    RtCall<XResponse<Object>> createComment(@Body XRequest xRequest);
}
