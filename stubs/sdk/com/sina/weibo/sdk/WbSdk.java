/* Stand-in for the Weibo 4.x sign-in SDK (a sign-in service, not rebuilt). */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
    }
}
