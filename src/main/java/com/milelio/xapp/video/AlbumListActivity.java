/*
 * Hosts the album list fragment declared in its layout and hands it the category id from the
 * launching intent. handleIntent reads the id first, then bindViews wraps it in a Bundle set as
 * that fragment's arguments.
 */
package com.milelio.xapp.video;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.raldenex.base.activity.XCompatActivity;

public class AlbumListActivity extends XCompatActivity {

    Fragment fragment;
    int category_id;

    @Override
    public Object getContentView() {
        return R.layout.video_activity_albums;
    }

    @Override
    public void handleIntent() {
        // Without the extra, category_id stays 0.
        if (getIntent() != null) {
            if (getIntent().hasExtra("category_id"))
                category_id = getIntent().getIntExtra("category_id", 0);
        }
    }

    @Override
    public void bindViews() {
        fragment = getSupportFragmentManager().findFragmentById(R.id.albums_fragment);
        // The layout's fragment exists from here on; category_id is passed on before it loads.
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("category_id", category_id);
            fragment.setArguments(bundle);
        }
    }

}
