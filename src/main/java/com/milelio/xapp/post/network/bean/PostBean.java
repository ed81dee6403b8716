/*
 * Carries one post as received and exposes getters only, so readers cannot change it through this
 * class. The author is a separate User object; is_liked is the only flag and comment_num the only
 * counter.
 */
package com.milelio.xapp.post.network.bean;

import com.raldenex.user.User;

/**
 * A post (资讯): a list row and, with its author, content and page url, the detail.
 */
public class PostBean {
    private long post_id;
    private String title;
    private String img_url;
    private long created;
    private int comment_num;
    private User user;
    private String content;
    private String url;
    private boolean is_liked;

    public long getPost_id() {
        return post_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public long getCreated() {
        return created;
    }

    public int getComment_num() {
        return comment_num;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_liked() {
        return is_liked;
    }
}
