package com.raldenex.ugc.network.bean;

import com.raldenex.user.User;

/**
 * One comment on a UGC object; isObjectOwner is set on the client when the commenter wrote the
 * object.
 */
public class UgcReplyBean {
    private long object_id;
    private User user;
    private String content;
    private long created;//时间戳

    public boolean isObjectOwner;

    public long getObject_id() {
        return object_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getNickName() {
        return user == null ? "" : user.getNick_name();
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }
}
