package com.milelio.xapp.dynamic.network.bean;

import java.util.List;

/**
 * The media of a dynamic: picture URLs or videos; title and desc for feature 6.
 */
public class DynamicExtBean {
    private List<String> images;
    private List<DynamicVideoBean> videos;
    private String title;
    private String desc;

    public List<String> getImages() {
        return images;
    }

    public List<DynamicVideoBean> getVideos() {
        return videos;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
