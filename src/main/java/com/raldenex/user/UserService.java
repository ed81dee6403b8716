/*
 * Declares the Retrofit POST endpoints the profile screen uses: one saves an edited profile and
 * returns a wrapped User, the other fetches a profile.
 */
package com.raldenex.user;

import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService {

    @POST("/v1/user/updateprofile")
    RtCall<XResponse<User>> updateprofile(@Body UserProfileRequest request);

    @POST("/v1/user/profile")
    RtCall<User> profile(@Body XRequest xRequest);
}
