/* Stand-in for the Weibo 4.x sign-in SDK: the app's key, redirect and scope. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
