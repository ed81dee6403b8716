package com.raldenex.account.account.weixin;

/**
 * What the WeChat entry posts: the token and user info, or an error.
 */
public class WXResult {
    private WXToken wxToken;
    private WXUserInfo wxUserInfo;
    private String error;

    public WXToken getWxToken() {
        return wxToken;
    }

    public void setWxToken(WXToken wxToken) {
        this.wxToken = wxToken;
    }

    public WXUserInfo getWxUserInfo() {
        return wxUserInfo;
    }

    public void setWxUserInfo(WXUserInfo wxUserInfo) {
        this.wxUserInfo = wxUserInfo;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
