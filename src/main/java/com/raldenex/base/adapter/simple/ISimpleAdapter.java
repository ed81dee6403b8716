/*
 * Contract for an adapter whose convert method fills one holder from one item.
 */
package com.raldenex.base.adapter.simple;

import com.raldenex.base.adapter.base.IBaseAdapter;

public interface ISimpleAdapter<T> extends IBaseAdapter<T> {
    void convert(SimpleViewHolder<T> viewHolder, T item);
}
