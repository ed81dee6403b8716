/*
 * Getters only: openid, access token and expires_in are read here and never changed. expires_in is
 * a Long, so it is null when not filled.
 */
package com.raldenex.account.account.qq;

/**
 * QQ's sign-in answer.
 */
public class QQToken {
    private String openid;
    private String access_token;
    private Long expires_in;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public Long getExpires_in() {
        return expires_in;
    }
}
