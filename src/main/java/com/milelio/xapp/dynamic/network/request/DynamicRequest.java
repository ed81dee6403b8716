package com.milelio.xapp.dynamic.network.request;

import com.raldenex.net.base.XRequest;

/**
 * Request bodies of DynamicService; pages are 0-based, PAGE_SIZE dynamics each.
 */
public class DynamicRequest {
    public static final int PAGE_SIZE = 10;

    public static XRequest getDyStreamListRequest(int page) {
        return new XRequest().add(PAGE_SIZE, page);
    }

    /**
     * user_id is the caller's (XRequest fills it), so the user whose list it is goes as dest_user_id.
     */
    public static XRequest getDyListRequest(long userId, int page) {
        return new XRequest().add(PAGE_SIZE, page).add("dest_user_id", userId);
    }

    public static XRequest getDetailRequest(long tweetId) {
        return new XRequest().add("tweet_id", tweetId);
    }
}
