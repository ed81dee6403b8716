/*
 * Generic row holder that reports a fixed layout id as its content view, keeps the inflated view
 * from bindViews, and forwards each bind to the adapter's convert with itself. This lets convert
 * find child views by id through findViewById.
 */
package com.raldenex.base.adapter.simple;

import android.util.SparseArray;
import android.view.View;

import com.raldenex.base.adapter.base.IBaseViewHolder;

public class SimpleViewHolder<T> implements IBaseViewHolder<T> {

    private ISimpleAdapter<T> adapter;
    private int layoutResID;
    private View mView;

    private SparseArray views = new SparseArray(5);

    public SimpleViewHolder(ISimpleAdapter<T> adapter, int layoutResID) {
        this.adapter = adapter;
        this.layoutResID = layoutResID;
    }

    @Override
    public Object getContentView() {
        return layoutResID;
    }

    @Override
    public void bindViews(View contentView) {
        mView = contentView;
    }

    @Override
    public void handleData(T data, int position) {
        adapter.convert(this, data);
    }

    /**
     * Falls back to the inflated row view, so it must only be called after bindViews; the cast to
     * V is unchecked.
     */
    public <V extends View> V findViewById(int id) {
        View v = (View) views.get(id);
        return null == v ? (V) mView.findViewById(id) : (V) v;
    }
}
