package com.raldenex.base.adapter.simple;

import com.raldenex.base.adapter.base.EmptyViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;

public class SimpleRcAdapter<T> extends WrapperRcAdapter<T> implements ISimpleAdapter<T> {
    private int layoutResID;
    /**
     * With the class constructor, layoutResID stays 0 and is never used. With the layout
     * constructor, holderClass stays null.
     */
    private Class<? extends IBaseViewHolder> holderClass;

    public SimpleRcAdapter(int layoutResID) {
        this.layoutResID = layoutResID;
    }

    public SimpleRcAdapter(Class<? extends IBaseViewHolder> holderClass) {
        this.holderClass = holderClass;
    }

    /**
     * Create a special WrapperViewHolder, a prefer replace
     * default SimpleViewHolder when need complicated data
     * wrapper logic.
     */
    @Override
    public IBaseViewHolder<T> bridge_createViewHolder(int viewType) {
        if (null != holderClass) {
            try {
                // The class needs an accessible no-argument constructor. If creation fails, an
                // EmptyViewHolder is returned in place of a crash.
                return holderClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return new EmptyViewHolder<>();
        }
        return new SimpleViewHolder<>(this, layoutResID);
    }

    /**
     * deal with data
     */
    @Override
    public void convert(SimpleViewHolder<T> viewHolder, T item) {

    }
}
