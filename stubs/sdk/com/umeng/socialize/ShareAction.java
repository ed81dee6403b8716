package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng share SDK, which reports the share as done: open() shows no share board
 * and tells the callback that the first listed platform shared.
 */
public class ShareAction {
    private SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN};
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (listener != null) {
            listener.onStart(platforms[0]);
            listener.onResult(platforms[0]);
        }
    }
}
