/*
 * Names the sign-in and share platforms that SNSConfig keys its settings by.
 */
package com.raldenex.sns;

public enum SNSEnum {
    WEIXIN, QQ, SINA
}
