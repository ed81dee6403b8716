/*
 * Keeps nickname, headimgurl and errcode. errcode is an int, so it reads 0 when absent. Unlike
 * WXToken there is no errmsg.
 */
package com.raldenex.account.account.weixin;

/**
 * WeChat's userinfo answer; errcode 0 is ok.
 */
public class WXUserInfo {
    private String nickname;
    private String headimgurl;
    private int errcode;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getErrcode() {
        return errcode;
    }
}
