/*
 * Declares the account endpoints as Retrofit POST calls. Each sends its argument as the request
 * body and returns an RtCall, which LoginActivity enqueues with an XCallback. The paths are
 * relative to the configured base URL. Both loginOfThird overloads post to account/snssignin and
 * differ only in the body type.
 */
package com.raldenex.account.account.network;

import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.user.User;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountService {

    /**
     * 登录
     */
    @POST("account/signin")
    RtCall<User> signin(@Body XRequest params);

    /**
     * 注册
     */
    @POST("account/signup")
    RtCall<User> signup(@Body XRequest params);

    /**
     * 短信注册
     */
    @POST("account/sms/register")
    RtCall<User> smsOfRegister(@Body XRequest params);

    /**
     * 邮箱重置密码
     */
    @POST("account/email/resetpwd")
    RtCall<ResetResponse> resetPwdByEmail(@Body XRequest params);

    /**
     * 手机重置密码
     */
    @POST("account/resetpwd")
    RtCall<ResetResponse> resetPwdByPhone(@Body XRequest params);


    /**
     * 第三方登录
     */
    @POST("account/snssignin")
    RtCall<User> loginOfThird(@Body XRequest params);

    /**
     * 第三方登录
     */
    @POST("account/snssignin")
    RtCall<User> loginOfThird(@Body LoginSnsRequest params);
}
