package com.milelio.xapp.post.network.bean;

/**
 * One post (资讯) of a category list.
 */
public class PostBean {
    private String title;
    private String img_url;
    private long created;
    private int comment_num;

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
}
