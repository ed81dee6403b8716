/*
 * Wraps an IBaseViewHolder in a RecyclerView.ViewHolder and binds the delegate's views to the item
 * view as soon as the holder is built.
 */
package com.raldenex.base.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BridgeRcAdapterVH<T> extends RecyclerView.ViewHolder {

    public IBaseViewHolder<T> viewHolder;

    public BridgeRcAdapterVH(View itemView, IBaseViewHolder<T> iViewHolder) {
        super(itemView);
        this.viewHolder = iViewHolder;
        viewHolder.bindViews(itemView);
    }
}
