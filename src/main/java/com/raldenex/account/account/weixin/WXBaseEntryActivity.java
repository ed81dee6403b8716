/*
 * Receives the WeChat authorization response, trades its code for a token and then fetches the
 * profile. onCreate loads the app id and secret from SNSConfig, registers the API and has
 * handleIntent route the intent to this handler; an intent the SDK rejects ends at once with an
 * error. onResp checks the error code and the state, getToken calls the token endpoint with the
 * code, and getUserInfo uses the returned access token and openid. Each branch reached from onResp
 * ends by posting the one WXResult on the default EventBus and finishing.
 */
package com.raldenex.account.account.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.raldenex.accountuser.R;
import com.raldenex.net.retrofit2.converter.RtGsonConverterFactory;
import com.raldenex.sns.SNSConfig;
import com.raldenex.sns.SNSEnum;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String APP_ID = "";
    private String SECRET = "";
    /**
     * Compared with the state echoed back in the response; onResp rejects an empty or different
     * value.
     */
    public static final String WX_STATE = "xapp_state";
    public static final String WX_SCOPE = "snsapi_userinfo";
    private WXResult wxResult = new WXResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values come from the WEIXIN platform entry and must be set before the API is
        // created and before getToken sends them.
        APP_ID = SNSConfig.getPlatformConfig(SNSEnum.WEIXIN).getAppid();
        SECRET = SNSConfig.getPlatformConfig(SNSEnum.WEIXIN).getAppSecret();
        //初始化参数
        api = WXAPIFactory.createWXAPI(WXBaseEntryActivity.this, APP_ID);
        api.registerApp(APP_ID);
        // A false return means the SDK did not accept the intent; otherwise it dispatches to onReq
        // or onResp on this handler.
        if (!api.handleIntent(getIntent(), this)) {
            finishError("parameter is not legal");
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //解析参数
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                //判断state是否是自己的
                if (TextUtils.isEmpty(resp.state) || !resp.state.equals(WX_STATE)) {
                    finishError("weixin login failed");
                    return;
                }
                //取token
                getToken(resp.code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finishError(R.string.login_canceled);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finishError(R.string.login_denied);
                break;
            case BaseResp.ErrCode.ERR_BAN:
                finishError(R.string.login_ban);
                break;
            default:
                finishError(R.string.login_unknow);
                break;
        }
    }

    private void getToken(String code) {
        getRetrofit().create(WXApi.class).getToken(
                APP_ID,//your key
                SECRET,//your SECRET
                code,
                "authorization_code"
        ).enqueue(new Callback<WXToken>() {
            @Override
            public void onResponse(Call<WXToken> call, Response<WXToken> response) {
                if (response.code() == 200 && response.body() != null) {
                    wxResult.setWxToken(response.body());
                    //检测token是否有问题
                    if (wxResult.getWxToken().getErrcode() != 0) {
                        finishError(wxResult.getWxToken().getErrmsg());
                        return;
                    }
                    getUserInfo();
                } else {
                    finishError(response.message());
                }
            }

            @Override
            public void onFailure(Call<WXToken> call, Throwable t) {
                finishError(t.getMessage());
            }
        });
    }

    /**
     * Relies on getToken having stored a WXToken in wxResult; its access token and openid name the
     * user to look up.
     */
    private void getUserInfo() {
        getRetrofit().create(WXApi.class).getUserInfo(
                wxResult.getWxToken().getAccess_token(),
                wxResult.getWxToken().getOpenid()
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is requested as a raw String and parsed here, so an error reply and a
                // profile share one type and are told apart by errcode.
                WXUserInfo userInfo = new Gson().fromJson(response.body(), WXUserInfo.class);
                if (response.code() == 200 && userInfo != null) {
                    //检测个人信息是否有问题
                    if (userInfo.getErrcode() != 0) {
                        // A profile error is not treated as a login failure: the result is posted
                        // with the token and without user info.
                        finishSuccess();
                        return;
                    }
                    wxResult.setWxUserInfo(userInfo);
                    finishSuccess();
                } else {
                    finishSuccess();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure here posts an error, although a token was already stored.
                finishError(t.getMessage());
            }
        });
    }

    private Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .addConverterFactory(RtGsonConverterFactory.create())
                .baseUrl("https://api.weixin.qq.com").build();
    }

    private void finishSuccess() {
        EventBus.getDefault().post(wxResult);
        finish();
    }

    private void finishError(String msg) {
        wxResult.setError(msg);
        EventBus.getDefault().post(wxResult);
        finish();
    }

    private void finishError(int msgId) {
        wxResult.setError(getResources().getString(msgId));
        EventBus.getDefault().post(wxResult);
        finish();
    }

}
