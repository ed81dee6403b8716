/*
 * Keeps only the nickname and the two avatar URL fields, figureurl_qq_1 and figureurl_qq_2. All
 * are read through getters and never set here.
 */
package com.raldenex.account.account.qq;

/**
 * QQ's user info answer.
 */
public class QQUserInfo {
    private String nickname;
    private String figureurl_qq_1;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
