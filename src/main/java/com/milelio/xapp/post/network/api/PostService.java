/*
 * Declares the Retrofit endpoints for posts: the category list, one category's posts as a list,
 * and one post's full content. Each endpoint sends an XRequest as the POST body and returns an
 * RtCall wrapping the typed answer.
 */
package com.milelio.xapp.post.network.api;

import com.milelio.xapp.post.network.bean.PostBean;
import com.milelio.xapp.post.network.bean.PostCategoryBean;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PostService {


    /**
     * 文章类别列表
     */
    @POST("/v1/post/getCategoryList")
    RtCall<XListResponse<PostCategoryBean>> getCategoryList(@Body XRequest xRequest);


    /**
     * 获取一个分类下的文章
     */
    @POST("/v1/post/getCategoryPostList")
    RtCall<XListResponse<PostBean>> getCategoryPostList(@Body XRequest xRequest);


    /**
     * 查询一篇文章的具体内容
     */
    @POST("/v1/post/get")
    RtCall<PostBean> getPost(@Body XRequest xRequest);
}
