/*
 * Carries either a Weibo sign-in, as the SDK's Oauth2AccessToken plus the users/show answer, or an
 * error text. All three fields start null and have setters, so a receiver checks which of them is
 * set.
 */
package com.raldenex.account.account.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * What WeiBoLoginActivity posts: the token and user info, or an error.
 */
public class WeiBoResult {
    /**
     * The Weibo SDK's own token type, kept as is rather than copied into plain fields.
     */
    private Oauth2AccessToken oauth2AccessToken;
    private WeiBoUserInfo weiBoUserInfo;
    private String error;

    public Oauth2AccessToken getOauth2AccessToken() {
        return oauth2AccessToken;
    }

    public void setOauth2AccessToken(Oauth2AccessToken oauth2AccessToken) {
        this.oauth2AccessToken = oauth2AccessToken;
    }

    public WeiBoUserInfo getWeiBoUserInfo() {
        return weiBoUserInfo;
    }

    public void setWeiBoUserInfo(WeiBoUserInfo weiBoUserInfo) {
        this.weiBoUserInfo = weiBoUserInfo;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
