package com.raldenex.friend.api;

import com.raldenex.net.base.XRequest;

/**
 * Builds the request bodies for the ProfileService endpoints.
 */
public class FriendRequest {

    /**
     * 列表, 每页20个, page从0开始
     */
    public static XRequest list(int page) {
        return new XRequest().add(20, page);
    }

    /**
     * 关注/取关
     */
    public static XRequest follow(long userId) {
        return new XRequest().add("to_user_id", userId);
    }
}
