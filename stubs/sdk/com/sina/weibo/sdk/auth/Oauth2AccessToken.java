/* Stand-in for the Weibo 4.x sign-in SDK: a sign-in's token. */
package com.sina.weibo.sdk.auth;

/**
 * Valid while the token is non-null and expiresTime (epoch ms) is still ahead.
 */
public class Oauth2AccessToken {
    private final String token;
    private final String uid;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String uid, long expiresTime) {
        this.token = token;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return token != null && expiresTime > System.currentTimeMillis();
    }
}
