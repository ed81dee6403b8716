package com.raldenex.friend.api;

/**
 * The answer to follow and unfollow: the user it was about.
 */
public class FriendFollowBean {
    private long to_user_id;

    public long getTo_user_id() {
        return to_user_id;
    }
}
