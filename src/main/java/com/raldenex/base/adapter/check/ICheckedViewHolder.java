/*
 * Told when its row's item becomes checked or unchecked.
 */
package com.raldenex.base.adapter.check;

public interface ICheckedViewHolder<T> {
    void onCheckedChanged(T item, int position, boolean isChecked);
}
