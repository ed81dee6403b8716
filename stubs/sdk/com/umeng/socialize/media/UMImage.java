package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share SDK, which reports the share as done: the picture to share.
 */
public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }
}
