package com.milelio.xapp.dynamic.nine;

/**
 * One cell of the publish grid: a chosen picture (type 2) or video (type 3) by its local path,
 * or, made without a path, the cell that adds more (type 0).
 */
public class CameraData {
    private String url;
    private int type;

    public CameraData() {
    }

    public CameraData(String url) {
        this.url = url;
        this.type = 2;
    }

    public CameraData setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
