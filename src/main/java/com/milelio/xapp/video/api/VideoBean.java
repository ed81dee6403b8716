/*
 * Holds one video's id, URL, title, counters and the caller's liked flag. Id, URL and title have
 * only getters; the like count, liked flag and comment count also have setters, so a screen can
 * change them in place after a like or a comment.
 */
package com.milelio.xapp.video.api;

/**
 * One video of an album, with its like and comment counts and whether the caller likes it.
 */
public class VideoBean {
    private long video_id;
    private String video_url;
    private String title;
    private int like_num;
    /**
     * Read through isIs_liked, the getter name formed from the field name as it stands.
     */
    private boolean is_liked;
    private int comment_num;

    public long getVideo_id() {
        return video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getTitle() {
        return title;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }
}
