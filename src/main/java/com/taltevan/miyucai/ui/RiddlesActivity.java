/*
 * Hosts the riddle list fragment for one category taken from the launching intent, and shows the
 * category name as the title. bindViews reads the fields that handleIntent fills and copies them
 * into the fragment's arguments. If the intent has no category_id extra, category_id stays 0, no
 * name is passed on and the title stays blank.
 */
package com.taltevan.miyucai.ui;

import android.os.Bundle;
import android.view.View;

import com.taltevan.android.miyucai.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.widget.LayoutTitle;

public class RiddlesActivity extends XCompatActivity {

    RiddlesFragment riddlesFragment;

    long category_id;
    String category_name;

    @Override
    public Object getContentView() {
        return R.layout.riddle_activity_riddles;
    }


    @Override
    public void handleIntent() {
        if(getIntent() != null){
            if(getIntent().hasExtra("category_id")){
                category_id = getIntent().getLongExtra("category_id", 0);
                category_name = getIntent().getStringExtra("category_name");
            }
        }
    }


    @Override
    public void bindViews() {
        LayoutTitle title = new LayoutTitle(this)
                .setLeft_res(com.raldenex.library.kit.R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        if(category_name != null){
            title.setCenter_txt(category_name);
        }


        // The fragment is declared in the layout and looked up by id, and the cast expects a
        // RiddlesFragment there.
        riddlesFragment = (RiddlesFragment) getSupportFragmentManager().findFragmentById(R.id.riddle_fragment);
        Bundle bd = new Bundle();
        bd.putLong("category_id", category_id);
        // The name is only put in the bundle when present, so the fragment sees no category_name
        // key rather than a null value.
        if(category_name != null){
            bd.putString("category_name", category_name);
        }
        riddlesFragment.setArguments(bd);


    }
}
