/*
 * Stand-in for the Weibo 4.x sign-in SDK: authorize answers at once with a sign-in of the test
 * account (uid from the setting -Dweibo.test.uid), as the Weibo app would.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final String uid = System.getProperty("weibo.test.uid", "1000001");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Oauth2AccessToken("wb-token-" + uid, uid,
                        System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
