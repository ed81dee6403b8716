/*
 * A comment as getComments returns it; implementing IDataTopic lets it share one list type with
 * Topic, H5 and Space in the topic detail.
 */
package com.milelio.xapp.forum.api;

import com.raldenex.user.User;
import com.taltevan.miyucai.network.IDataTopic;

/**
 * A comment on a forum topic.
 */
public class Comment implements IDataTopic {
    private long topic_id;
    private User user;
    private String content;
    private long created;

    public long getTopic_id() {
        return topic_id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }
}
