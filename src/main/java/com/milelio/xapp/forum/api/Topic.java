/*
 * A topic as getTopics and getTopic return it; like Comment, H5 and Space it implements
 * IDataTopic, so they can share one row list.
 */
package com.milelio.xapp.forum.api;

import com.raldenex.user.User;
import com.taltevan.miyucai.network.IDataTopic;

/**
 * A forum topic; url is the path of its page on the app's server.
 */
public class Topic implements IDataTopic {
    private long topic_id;
    private String title;
    private String desc;
    private User user;
    private long created;
    private int reply_num;
    /**
     * Holds only a path, whereas H5 takes a full url, so the two values are not interchangeable.
     */
    private String url;

    public long getTopic_id() {
        return topic_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public User getUser() {
        return user;
    }

    public long getCreated() {
        return created;
    }

    public int getReply_num() {
        return reply_num;
    }

    public String getUrl() {
        return url;
    }
}
