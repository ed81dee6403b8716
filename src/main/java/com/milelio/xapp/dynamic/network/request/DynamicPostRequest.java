package com.milelio.xapp.dynamic.network.request;

import java.util.Map;

/**
 * The body of postDynamic, sent as it is (its own user_id and user_token). ext holds "images"
 * (URLs) or "videos" (DynamicVideoBean); feature 1 text, 2 pictures, 3 video.
 */
public class DynamicPostRequest {
    private long user_id;
    private String user_token;
    private String content;
    private double lat;
    private double lon;
    private String location;
    private Map ext;
    private int feature;

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setExt(Map ext) {
        this.ext = ext;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }
}
