package com.milelio.xapp.video.api;

/**
 * A course category (课程分类): one tab of AlbumListFragments.
 */
public class CategoryBean {
    private int category_id;
    private String title;

    public int getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }
}
