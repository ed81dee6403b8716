/*
 * Holds one dynamic parsed from the service responses; feature decides which media of ext the list
 * shows. Only like_num and is_liked have setters, so a like toggled in the app can be reflected
 * locally while every other field stays as received.
 */
package com.milelio.xapp.dynamic.network.bean;

import com.raldenex.user.User;

/**
 * One dynamic (tweet) as the server sends it. feature: 1 text, 2 pictures, 3 video, 6 from radio.
 */
public class DynamicBean {
    private long tweet_id;
    private long user_id;
    private String content;
    private int feature;
    private DynamicExtBean ext;
    private User user;
    private long created;
    private long like_num;
    private int comment_num;
    private boolean is_liked;
    /**
     * location is display text only; this bean keeps no coordinates.
     */
    private String location;

    public long getTweet_id() {
        return tweet_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getContent() {
        return content;
    }

    public int getFeature() {
        return feature;
    }

    public DynamicExtBean getExt() {
        return ext;
    }

    public User getUser() {
        return user;
    }

    public long getCreated() {
        return created;
    }

    public long getLike_num() {
        return like_num;
    }

    public void setLike_num(long like_num) {
        this.like_num = like_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public String getLocation() {
        return location;
    }
}
