package com.raldenex.account.account.weixin;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WeChat's web API, relative to the caller's base URL; the user info comes back as text.
 */
public interface WXApi {
    @GET("sns/oauth2/access_token")
    Call<WXToken> getToken(@Query("appid") String appid, @Query("secret") String secret,
                           @Query("code") String code, @Query("grant_type") String grant_type);

    @GET("sns/userinfo")
    Call<String> getUserInfo(@Query("access_token") String access_token, @Query("openid") String openid);
}
