package com.raldenex.account.account.network;

/**
 * The body of a third-party sign-in: the platform type, its openid, token and token expiry.
 */
public class LoginSnsRequest {
    private int type;
    private String openid;
    private String accesstoken;
    private Long expiretime;

    public void setType(int type) {
        this.type = type;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setExpiretime(Long expiretime) {
        this.expiretime = expiretime;
    }
}
