package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK, which reports the share as done: the share platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
