/*
 * Read-only holder of one user's id, avatar, nick name and follow state. Its only setter lives on
 * FriendStatus, so changing the follow state changes it for everyone holding the same instance.
 */
package com.raldenex.friend.api;

/**
 * One user in the fans, follows and recommended lists.
 */
public class FriendBean {
    private long user_id;
    private String avatar;
    private String nick_name;
    private FriendStatus follow;

    public long getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public FriendStatus getFollow() {
        return follow;
    }
}
