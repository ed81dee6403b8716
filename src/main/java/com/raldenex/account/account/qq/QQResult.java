/*
 * Carries either a QQ sign-in, as its token and user info, or an error text. The fields start
 * null, so a receiver can tell success from failure by which one is set.
 */
package com.raldenex.account.account.qq;

/**
 * What QQLoginActivity posts: the token and user info, or an error.
 */
public class QQResult {
    private QQToken qqToken;
    private QQUserInfo qqUserInfo;
    private String error;

    public QQToken getQQToken() {
        return qqToken;
    }

    public void setQQToken(QQToken qqToken) {
        this.qqToken = qqToken;
    }

    public QQUserInfo getQqUserInfo() {
        return qqUserInfo;
    }

    public void setQqUserInfo(QQUserInfo qqUserInfo) {
        this.qqUserInfo = qqUserInfo;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Prints only the error; the token and user info are left out of the text.
     */
    @Override
    public String toString() {
        return "QQResult{error=" + error + "}";
    }
}
