package com.raldenex.superrecyclerview.ry;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Cards: a side margin, and a gutter above the first card and below each.
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private final int margin;
    private final int gutter;

    public RecyclerItemDecoration(int margin, int gutter) {
        this.margin = margin;
        this.gutter = gutter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, parent.getChildAdapterPosition(view) == 0 ? gutter : 0, margin, gutter);
    }
}
