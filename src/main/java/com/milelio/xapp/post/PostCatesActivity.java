/*
 * Shows the post category screen. It reads the wanted category_id from the launching intent, adds
 * a title bar whose back arrow closes the screen, and passes the id on to the PostCatesFragment
 * declared in its layout so it can open on that category's tab.
 */
package com.milelio.xapp.post;

import android.os.Bundle;
import android.view.View;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.widget.LayoutTitle;

public class PostCatesActivity extends XCompatActivity {
    int category_id;

    PostCatesFragment fragment;

    @Override
    public Object getContentView() {
        return R.layout.post_activity_cats;
    }

    @Override
    public void handleIntent() {
        if (getIntent()!=null && getIntent().hasExtra("category_id")){
            // Without this extra the field stays 0, and the fragment then falls back to the first
            // tab.
            category_id=getIntent().getIntExtra("category_id",0);
        }
    }

    @Override
    public void bindViews() {
        new LayoutTitle(this).setLeft_res(R.drawable.default_arrow_back).setLeft_resOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setCenter_txt("资讯");

        // handleIntent has to run before this step, or 0 is passed on in place of the real id.
        fragment=(PostCatesFragment)getSupportFragmentManager().findFragmentById(R.id.albums_fragment);
        Bundle bundle = new Bundle();
        bundle.putInt("category_id",category_id);
        fragment.setArguments(bundle);
    }
}
