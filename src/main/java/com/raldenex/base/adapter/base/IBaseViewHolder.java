package com.raldenex.base.adapter.base;

import android.view.View;

/**
 * One list row: its layout (an id or a View), bindViews once per created view, handleData on each
 * bind.
 */
public interface IBaseViewHolder<T> {
    Object getContentView();

    void bindViews(View contentView);

    void handleData(T data, int position);
}
