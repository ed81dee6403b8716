/*
 * Binds one MYCGame to a game_list_item row. bindViews keeps the root view and the icon, name and
 * description views, so it must run before handleData writes to them. handleData fills those views
 * from the game and sets a click listener on the root. The listener starts AWebActivity with the
 * game's URL in the "h5" extra. Each handleData call replaces the listener, so a reused row opens
 * the game it now shows.
 */
package com.taltevan.game;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldenex.base.activity.AWebActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.taltevan.android.miyucai.R;

/**
 * Row of the game tab: icon, name and description; a tap opens the game's page.
 */
public class MYCGameViewHolder implements IBaseViewHolder<MYCGame> {
    private View mView;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_desc;

    @Override
    public Object getContentView() {
        return R.layout.game_list_item;
    }

    @Override
    public void bindViews(View view) {
        mView = view;
        iv_icon = view.findViewById(R.id.iv_icon);
        tv_name = view.findViewById(R.id.tv_name);
        tv_desc = view.findViewById(R.id.tv_desc);
    }

    @Override
    public void handleData(final MYCGame game, int position) {
        // The icon is loaded by ImageShow from the game's icon value.
        ImageShow.displayItem(game.getIcon(), iv_icon);
        tv_name.setText(game.getName());
        tv_desc.setText(game.getDesc());
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own context starts the web screen, so no activity reference is kept
                // here.
                Intent intent = new Intent(v.getContext(), AWebActivity.class);
                intent.putExtra("h5", game.getUrl());
                v.getContext().startActivity(intent);
            }
        });
    }
}
