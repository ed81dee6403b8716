/*
 * Inflates the section item layout, looks up its single TextView once in bindViews and sets the
 * section's name into it on every handleData; rows have no click handling of their own.
 */
package com.milelio.xapp.forum.datatype;

import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.forum.R;
import com.milelio.xapp.forum.api.Section;
import com.raldenex.base.adapter.base.IBaseViewHolder;

/**
 * Row of the section popup: the section's name.
 */
public class SectionViewHolder implements IBaseViewHolder<Section> {
    private TextView tv_name;

    @Override
    public Object getContentView() {
        return R.layout.forum_item_section;
    }

    @Override
    public void bindViews(View view) {
        tv_name = view.findViewById(R.id.tv_name);
    }

    @Override
    public void handleData(Section section, int position) {
        tv_name.setText(section.getName());
    }
}
