package com.milelio.xapp.post.network.bean;

/**
 * A post category (资讯分类), one tab of PostCatesFragment.
 */
public class PostCategoryBean {
    private int category_id;
    private String title;

    public int getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }
}
