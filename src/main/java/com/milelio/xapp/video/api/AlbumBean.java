package com.milelio.xapp.video.api;

/**
 * A course album: a row of AlbumListFragment; album_id opens it in AlbumDetailActivity.
 */
public class AlbumBean {
    private int album_id;
    private String title;

    public int getAlbum_id() {
        return album_id;
    }

    public String getTitle() {
        return title;
    }
}
