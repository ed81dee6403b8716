/*
 * Inflates the shared list separator layout and binds nothing, since a DySpace row carries no
 * data; DyNewSpaceViewHolder inherits this unchanged.
 */
package com.milelio.xapp.dynamic.datatype;

import android.view.View;

import com.milelio.xapp.dynamic.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;

/**
 * The divider row between two dynamics.
 */
public class DySpaceViewHolder implements IBaseViewHolder<DySpace> {
    @Override
    public Object getContentView() {
        return R.layout.base_list_separator;
    }

    @Override
    public void bindViews(View contentView) {
    }

    @Override
    public void handleData(DySpace data, int position) {
    }
}
