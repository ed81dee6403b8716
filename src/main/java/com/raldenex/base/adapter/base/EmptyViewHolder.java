package com.raldenex.base.adapter.base;

import android.view.View;

import com.raldenex.library.base.R;

/**
 * A row that shows nothing, for items no holder can show.
 */
public class EmptyViewHolder<T> implements IBaseViewHolder<T> {
    @Override
    public Object getContentView() {
        return R.layout.base_list_empty;
    }

    @Override
    public void bindViews(View contentView) {
    }

    @Override
    public void handleData(T data, int position) {
    }
}
