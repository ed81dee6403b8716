package com.milelio.xapp.dynamic.network.bean;

/**
 * One video of a dynamic: its URL, its cover picture and its length in ms.
 */
public class DynamicVideoBean {
    private String video_url;
    private String img_url;
    private int duration;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
