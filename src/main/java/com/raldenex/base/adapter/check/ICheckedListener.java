package com.raldenex.base.adapter.check;

public interface ICheckedListener {
    /**
     * Whether the item at position may become checked (or unchecked).
     */
    boolean isExecute(int position, boolean isChecked);
}
