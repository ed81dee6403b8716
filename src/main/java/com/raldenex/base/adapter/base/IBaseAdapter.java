package com.raldenex.base.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * What the RecyclerView and ListView adapters share: holders made per view type, and the items.
 */
public interface IBaseAdapter<T> {
    IBaseViewHolder<T> bridge_createViewHolder(int viewType);

    View bridge_createContentView(int position, ViewGroup parent, IBaseViewHolder<T> holder);

    void bridge_bindViewHolder(int position, IBaseViewHolder<T> holder);

    int getViewTypeCount();

    T getItem(int position);

    int getCount();

    List<T> getItems();

    void set(List<T> data);

    void add(T item);

    void addAll(List<T> data);

    void clear();
}
