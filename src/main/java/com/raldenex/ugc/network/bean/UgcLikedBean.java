package com.raldenex.ugc.network.bean;

import com.raldenex.user.User;

/**
 * One like of a UGC object: the user who liked it.
 */
public class UgcLikedBean {
    private User user;

    public User getUser() {
        return user;
    }
}
