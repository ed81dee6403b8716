package com.raldenex.account.account.weibo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Weibo's web API, relative to the caller's base URL.
 */
public interface WeiBoApi {
    @GET("2/users/show.json")
    Call<WeiBoUserInfo> getUserInfo(@Query("access_token") String access_token, @Query("uid") String uid);
}
