/*
 * On success holds openid, access token and expiry; on failure errcode and errmsg. errcode is an
 * int, so it reads 0 when the answer carries none, the same as the ok value.
 */
package com.raldenex.account.account.weixin;

/**
 * WeChat's access_token answer; errcode 0 is ok.
 */
public class WXToken {
    private String openid;
    private String access_token;
    private Long expires_in;
    private int errcode;
    private String errmsg;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public Long getExpires_in() {
        return expires_in;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
