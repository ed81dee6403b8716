/*
 * Draws a SeparatorItem with the fixed base_list_separator layout. bindViews and handleData do
 * nothing, so every gap row looks the same.
 */
package com.raldenex.base.adapter;

import android.view.View;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.library.base.R;

public class SeparatorHolderView implements IBaseViewHolder<SeparatorItem> {
    @Override
    public Object getContentView() {
        return R.layout.base_list_separator;
    }

    @Override
    public void bindViews(View contentView) {
    }

    @Override
    public void handleData(SeparatorItem data, int position) {
    }
}
