/*
 * Performs a Weibo OAuth sign-in in a dedicated activity and posts one WeiBoResult on the default
 * EventBus when done. onCreate needs an APP_ID intent extra, installs the SDK with the redirect
 * URL and scope list, and starts SSO authorization. The SDK reports back through the
 * WbAuthListener methods this class implements, and onActivityResult forwards the returned intent
 * to the same SsoHandler. A valid token is stored and then used for a Retrofit profile call, and
 * the activity finishes as a success whether or not that call works. Cancellation and connect
 * failures finish with an error message instead.
 */
package com.raldenex.account.account.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.raldenex.net.retrofit2.converter.RtGsonConverterFactory;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WeiBoLoginActivity extends Activity implements WbAuthListener {

    /**
     * 微博 Web 授权类，提供登陆等功能
     */
    private SsoHandler mSsoHandler;

    private WeiBoResult weiboResult = new WeiBoResult();

    private String APP_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //检测参数是否合法
        if (this.getIntent() == null || this.getIntent().getExtras() == null
                || !this.getIntent().getExtras().containsKey("APP_ID")) {
            // Leaving here means mSsoHandler is never created, which is why onActivityResult
            // checks it for null.
            finishError("lack of parameter");
            return;
        }
        APP_ID = this.getIntent().getStringExtra("APP_ID");
        // SDK 初始化
        WbSdk.install(WeiBoLoginActivity.this, new AuthInfo(this, APP_ID, REDIRECT_URL,
                // 范围，根据需求设置
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,invitation_write"));
        mSsoHandler = new SsoHandler(WeiBoLoginActivity.this);

        // The activity itself is passed as the listener, so onSuccess, cancel or onFailure receive
        // the outcome.
        mSsoHandler.authorize(WeiBoLoginActivity.this);
    }

    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    //授权成功回调保存微博token信息
    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        if (oauth2AccessToken.isSessionValid()) {
            weiboResult.setOauth2AccessToken(oauth2AccessToken);
            // getUserInfo reads the token and uid back out of weiboResult, so the token has to be
            // stored before this call.
            getUserInfo();
        }
    }

    //获取微博个人信息
    private void getUserInfo() {
        getRetrofit().create(WeiBoApi.class).getUserInfo(
                weiboResult.getOauth2AccessToken().getToken(),
                weiboResult.getOauth2AccessToken().getUid()).enqueue(new Callback<WeiBoUserInfo>() {
            @Override
            public void onResponse(Call<WeiBoUserInfo> call, Response<WeiBoUserInfo> response) {
                // Only an HTTP 200 with a parsed body fills in the profile; any other reply is
                // printed and the flow still ends as a success carrying just the token.
                if (response.code() == 200 && response.body() != null)//成功返回
                    weiboResult.setWeiBoUserInfo(response.body());
                else //取个人信息失败
                    try {
                        System.out.println(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                finishSuccess();
            }

            @Override
            public void onFailure(Call<WeiBoUserInfo> call, Throwable t) {
                //个人信息获取失败
                t.printStackTrace();
                finishSuccess();
            }
        });
    }

    private Retrofit getRetrofit() {
        // Built anew on each call, with a Gson-based converter so the reply maps onto
        // WeiBoUserInfo.
        return new Retrofit.Builder()
                // 增加返回值为Gson的支持(以实体类返回)
                .addConverterFactory(RtGsonConverterFactory.create())
                .baseUrl("https://api.weibo.com/").build();
    }


    //取消授权
    @Override
    public void cancel() {
        finishError("weibo login canceled");
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        finishError(wbConnectErrorMessage.getErrorMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void finishSuccess() {
        EventBus.getDefault().post(weiboResult);
        finish();
    }

    private void finishError(String msg) {
        weiboResult.setError(msg);
        EventBus.getDefault().post(weiboResult);
        finish();
    }

    private void finishError(int msgId) {
        weiboResult.setError(getResources().getString(msgId));
        EventBus.getDefault().post(weiboResult);
        finish();
    }

}
