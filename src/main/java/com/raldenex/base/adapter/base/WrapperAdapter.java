/*
 * getView makes a holder for the row's view type, builds its content view, binds the views once
 * and stores the holder in the view's tag. A recycled view reuses that holder, and each call binds
 * the row's item through handleData. set, add, addAll and clear only change the list; the ListView
 * shows the change after notifyDataSetChanged.
 */
package com.raldenex.base.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The ListView twin of WrapperRcAdapter: each row view keeps its IBaseViewHolder in its tag.
 */
public abstract class WrapperAdapter<T> extends BaseAdapter implements IBaseAdapter<T> {
    /**
     * Starts empty, so getCount is 0 before any set or add.
     */
    private List<T> mData = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        IBaseViewHolder<T> holder;
        // A new view happens only here: bindViews runs once per view, and later rows reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = bridge_createViewHolder(getItemViewType(position));
            convertView = bridge_createContentView(position, parent, holder);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            // The cast trusts that the tag was set by this method.
            holder = (IBaseViewHolder<T>) convertView.getTag();
        }
        bridge_bindViewHolder(position, holder);
        return convertView;
    }

    @Override
    public View bridge_createContentView(int position, ViewGroup parent, IBaseViewHolder<T> holder) {
        return AdapterUtils.getView(LayoutInflater.from(parent.getContext()), parent, holder.getContentView());
    }

    @Override
    public void bridge_bindViewHolder(int position, IBaseViewHolder<T> holder) {
        holder.handleData(getItem(position), position);
    }

    @Override
    public int getViewTypeCount() {
        // With one type the ListView may hand any recycled view to any row, so a subclass that
        // returns other view types must raise this count to match.
        return 1;
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public List<T> getItems() {
        // Returns the list itself, so changes through it show in the adapter.
        return mData;
    }

    @Override
    public void set(List<T> data) {
        // Keeps the given list itself, without a copy; null becomes a new empty list, so getCount
        // is never thrown off by null.
        mData = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public void add(T item) {
        // A null item is skipped, so the list never holds null.
        if (item != null) mData.add(item);
    }

    @Override
    public void addAll(List<T> data) {
        // Only the list itself is checked for null; null items inside it are added.
        if (data != null) mData.addAll(data);
    }

    @Override
    public void clear() {
        mData.clear();
    }
}
