/*
 * Declares the Retrofit POST endpoints for video data. Each one takes an XRequest as its request
 * body and returns an RtCall. Four of them return an XListResponse list (bulk, categories, albums
 * by category, videos by album), and get returns a single VideoBean.
 */
package com.milelio.xapp.video.api;

import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VideoService {

    @POST("/v1/video/bulkList")
    RtCall<XListResponse<BulkBean>> bulkList(@Body XRequest req);

    @POST("/v1/video/categoryList")
    RtCall<XListResponse<CategoryBean>> categoryList(@Body XRequest req);

    @POST("/v1/video/listByCategory")
    RtCall<XListResponse<AlbumBean>> listByCategory(@Body XRequest req);

    @POST("/v1/video/listByAlbum")
    RtCall<XListResponse<VideoBean>> listByAlbum(@Body XRequest req);

    @POST("/v1/video/get")
    RtCall<VideoBean> get(@Body XRequest req);


}
