/*
 * Stand-in for the QQ sign-in SDK: the signed-in test account's user info (nickname from the
 * setting -Dqq.test.nickname).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // This JSON is built locally with empty avatar URLs, where the QQ SDK fetches
                    // the profile from its server.
                    listener.onComplete(new JSONObject().put("ret", 0)
                            .put("nickname", System.getProperty("qq.test.nickname", "QQ测试用户"))
                            .put("figureurl_qq_1", "").put("figureurl_qq_2", ""));
                } catch (Exception e) {
                    listener.onCancel();
                }
            }
        });
    }
}
