package com.raldenex.ads;

/**
 * A feed row holding a native ad of any SDK.
 */
public class FeedAd {
    public Object nativeAd;
}
