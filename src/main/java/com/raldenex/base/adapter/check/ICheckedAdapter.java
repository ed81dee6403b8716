/*
 * Declares how a checkable list behaves: single or multi mode, a listener that may refuse a
 * change, and access to the checked items. Holders are recorded by position so the previously
 * checked row can be updated when another is chosen.
 */
package com.raldenex.base.adapter.check;

import com.raldenex.base.adapter.base.IBaseViewHolder;

import java.util.List;

public interface ICheckedAdapter<T> {
    void setCheckedListener(ICheckedListener checkedListener);

    void setCheckedMode(boolean isSingle);

    List<T> getChecked();

    boolean isChecked(int position);

    void setCheckedItem(int position);

    void saveLastChecked(int position, IBaseViewHolder<T> holder);

    void onCheckedChanged(int position, IBaseViewHolder<T> holder, boolean isChecked);

    void recordViewHolder(int position, IBaseViewHolder<T> holder);
}
