/*
 * Declares one Retrofit POST that sends an XRequest body to the device-token endpoint and returns
 * an RtCall wrapping a DTokenBean response.
 */
package com.raldenex.ugc.push;

import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushService {

    @POST("/v1/im/setdevicetoken")
    RtCall<XResponse<DTokenBean>> upload(@Body XRequest request);

}
