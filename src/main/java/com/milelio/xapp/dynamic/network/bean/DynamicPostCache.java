package com.milelio.xapp.dynamic.network.bean;

import com.raldenex.third.baidu.map.network.GaoDePoiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft of the publish screen, kept as JSON by CacheDBHelper: text, place, the chosen local
 * files and, slot by slot, their uploaded URLs. The lists are never null.
 */
public class DynamicPostCache {
    private String content;
    private GaoDePoiBean position;
    private double lat;
    private double lon;
    private List<String> localImagePaths = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();
    private List<String> localVideoPaths = new ArrayList<>();
    private List<DynamicVideoBean> videoBeans = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Takes the typed text; true when it differs from the kept one, so the draft is worth saving.
     */
    public boolean isCanSavedContent(String content) {
        if (content.equals(this.content)) {
            return false;
        }
        this.content = content;
        return true;
    }

    public GaoDePoiBean getPosition() {
        return position;
    }

    public void setPosition(GaoDePoiBean position) {
        this.position = position;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public List<String> getLocalImagePaths() {
        return localImagePaths;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public List<String> getLocalVideoPaths() {
        return localVideoPaths;
    }

    public List<DynamicVideoBean> getVideoBeans() {
        return videoBeans;
    }
}
