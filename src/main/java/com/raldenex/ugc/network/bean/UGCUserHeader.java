/*
 * Pairs a User with a long creation timestamp and holds data only.
 */
package com.raldenex.ugc.network.bean;

import com.raldenex.user.User;

public class UGCUserHeader {

    public User user;
    public long objectCreated;//时间戳

}
