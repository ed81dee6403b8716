package com.raldenex.friend.api;

/**
 * Whether the signed-in user follows a user; a FriendBean carries it as "follow".
 */
public class FriendStatus {
    private boolean following;

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
