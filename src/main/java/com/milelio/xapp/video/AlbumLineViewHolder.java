/*
 * Binds an album title into a row and makes the whole row clickable; the click starts
 * AlbumDetailActivity with the album id as an int extra under the key album_id.
 */
package com.milelio.xapp.video;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.video.api.AlbumBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;

/**
 * Album row of AlbumListFragment. Tapping it opens the album in AlbumDetailActivity.
 */
public class AlbumLineViewHolder implements IBaseViewHolder<AlbumBean>, View.OnClickListener {

    private TextView tv_title;
    private AlbumBean album;

    @Override
    public Object getContentView() {
        return R.layout.video_item_album;
    }

    @Override
    public void bindViews(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        view.setOnClickListener(this);
    }

    @Override
    public void handleData(AlbumBean album, int position) {
        this.album = album;
        tv_title.setText(album.getTitle());
    }

    @Override
    public void onClick(View v) {
        // Reads the album saved by the latest handleData, so a recycled row opens the album it
        // currently shows.
        v.getContext().startActivity(new Intent(v.getContext(), AlbumDetailActivity.class)
                .putExtra("album_id", album.getAlbum_id()));
    }
}
