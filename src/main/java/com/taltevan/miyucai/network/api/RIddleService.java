/*
 * Retrofit interface for the riddle API: each method is a POST that sends an XRequest as its body
 * and returns an RtCall wrapping XListResponse for lists or XResponse for a single result.
 */
package com.taltevan.miyucai.network.api;

import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.network.RiddleCategory;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RIddleService {

    /**
     * Paths begin with a slash, so Retrofit resolves them from the host root and drops any path in
     * the base URL.
     */
    @POST("/v1/riddles/all")
    RtCall<XListResponse<Riddle>> allRiddles(@Body XRequest request);

    @POST("/v1/riddles")
    RtCall<XListResponse<Riddle>> recentlyRiddles(@Body XRequest request);

    @POST("/v1/search")
    RtCall<XListResponse<Riddle>> search(@Body XRequest request);

    @POST("/v1/riddles/qiuzhu")
    RtCall<XListResponse<Riddle>> qiuzhuRiddles(@Body XRequest request);

    @POST("/v1/riddles/riddle/create")
    RtCall<XResponse<Riddle>> createRiddle(@Body XRequest  r);

    @POST("/v1/riddles/riddle")
    RtCall<XResponse<Riddle>> riddleDetail(@Body XRequest  r);

    @POST("/v1/riddles/riddle/answer")
    RtCall<XResponse<Riddle>> riddleDetailAnswer(@Body XRequest  r);

    /**
     * Typed as Object, so whatever payload the delete response carries is not mapped to a model.
     */
    @POST("/v1/riddles/riddle/delete")
    RtCall<XResponse<Object>> deleteTopic(@Body XRequest req);

    @POST("/v1/category")
    RtCall<XListResponse<RiddleCategory>> categories(@Body XRequest  r);

    @POST("/v1/category/riddles")
    RtCall<XListResponse<Riddle>> categoryRiddles(@Body XRequest r);
}
