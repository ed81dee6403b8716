/*
 * Of the users/show answer only screen_name and profile_image_url are kept, each read through a
 * getter.
 */
package com.raldenex.account.account.weibo;

/**
 * Weibo's users/show answer.
 */
public class WeiBoUserInfo {
    private String screen_name;
    private String profile_image_url;

    public String getScreen_name() {
        return screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
