/*
 * Stand-in for the QQ sign-in SDK (a sign-in service, not rebuilt): login answers at once with a
 * sign-in of the test account (openid from the setting -Dqq.test.openid), as the QQ app would.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener, boolean qrcode) {
        token.setOpenId(System.getProperty("qq.test.openid", "QQ-TEST-OPENID-1"));
        token.setAccessToken("qq-token-" + token.getOpenId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", token.getOpenId())
                            .put("access_token", token.getAccessToken()).put("expires_in", 7776000L));
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public QQToken getQQToken() {
        return token;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
