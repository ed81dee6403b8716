package com.milelio.xapp.video;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.raldenex.base.activity.XCompatActivity;

public class AlbumListActivity extends XCompatActivity {

    Fragment fragments;
    int category_id;

    @Override
    public Object getContentView() {
        return R.layout.video_activity_albums;
    }

    @Override
    public void handleIntent() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("category_id"))
                category_id = getIntent().getIntExtra("category_id", 0);
        }
        // category_id is passed on only if bindViews already found the fragment. Otherwise the
        // fragment gets no id from here.
        if (fragments != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("category_id", category_id);
            fragments.setArguments(bundle);
        }

    }

    @Override
    public void bindViews() {
        fragments = getSupportFragmentManager().findFragmentById(R.id.albums_fragment);

    }

}
