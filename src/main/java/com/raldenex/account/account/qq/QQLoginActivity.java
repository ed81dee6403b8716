/*
 * Runs a one-shot QQ sign-in in its own activity and reports the outcome as one QQResult posted on
 * the default EventBus just before finishing. onCreate needs an APP_ID intent extra, builds the
 * Tencent client and one shared listener, then starts login. The outcome reaches that listener
 * directly or through onActivityResult. On success the token is parsed into qqResult and a profile
 * request follows; that request ends the activity as a success whether it completes, fails or is
 * cancelled.
 */
package com.raldenex.account.account.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQLoginActivity extends Activity {

    Tencent mTencent;
    Context mContext;
    String APP_ID;
    //授权结果
    QQResult qqResult = new QQResult();
    //登录监听
    IUiListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = QQLoginActivity.this;
        //检测参数是否合法
        if (this.getIntent() == null || this.getIntent().getExtras() == null
                || !this.getIntent().getExtras().containsKey("APP_ID")) {
            finishError("lack of parameter");
            return;
        }

        //初始化参数
        APP_ID = this.getIntent().getStringExtra("APP_ID");
        mTencent = Tencent.createInstance(APP_ID, this.getApplicationContext());
        // Kept in a field because onActivityResult has to pass the same listener back to the SDK
        // when the login screen returns.
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o instanceof JSONObject) {
                    //解析授权结果
                    QQToken qqToken = new Gson().fromJson(o.toString(),QQToken.class);
                    qqResult.setQQToken(qqToken);
                    //取个人信息
                    mInfo = new UserInfo(mContext, mTencent.getQQToken());
                    mInfo.getUserInfo(new IUiListener() {
                        @Override
                        public void onError(UiError uiError) {
                            finishSuccess();
                        }

                        @Override
                        public void onComplete(Object o) {
                            //如果成功就解析否则是没有个人信息
                            QQUserInfo qqUserInfo = new Gson().fromJson(o.toString(),QQUserInfo.class);
                            qqResult.setQqUserInfo(qqUserInfo);
                            finishSuccess();
                        }

                        @Override
                        public void onCancel() {
                            finishSuccess();
                        }
                    });
                }
            }

            @Override
            public void onError(UiError uiError) {
                //qq回调错误
                finishError("qq login error "+uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                //取消登录
                finishError("qq login canceled");
            }
        };
        //调用SSO登录
        mTencent.login(this,"get_simple_userinfo", listener,true);
    }

    UserInfo mInfo = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101: QQ 登录请求码
        if (requestCode == 11101) {
            // Gives the returned intent back to the SDK, which then reports the login outcome to
            // listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishSuccess() {
        EventBus.getDefault().post(qqResult);
        finish();
    }

    private void finishError(String msg) {
        qqResult.setError(msg);
        Log.e("Login",qqResult.toString());
        EventBus.getDefault().post(qqResult);
        finish();
    }

    private void finishError(int msgId) {
        qqResult.setError(getResources().getString(msgId));
        EventBus.getDefault().post(qqResult);
        finish();
    }


}
