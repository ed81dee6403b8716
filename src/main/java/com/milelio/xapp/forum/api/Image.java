package com.milelio.xapp.forum.api;

/**
 * A picture attached to a new topic, by its local path.
 */
public class Image {
    private String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
