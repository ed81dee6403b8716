/*
 * Lays out its children in rows of three equal square cells separated by a 4dp gap, with the cell
 * side derived from the width. Each cell's grid slot is fixed by its child index. The height
 * covers only the first allItemNum cells, while every child is still measured and placed.
 */
package com.raldenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Up to nine pictures in a 3-column grid. Each cell is a FrameLayout holding an ImageView at
 * child 0; addItems adds cells, setAllItemNum sets how many cells the grid is measured for.
 */
public class NineImageView extends ViewGroup {
    private static final int COLUMNS = 3;
    private final ArrayList<FrameLayout> imageViews = new ArrayList<>();
    private final int gap;
    /**
     * Stays zero until setAllItemNum is called, and zero gives a measured height of zero.
     */
    private int allItemNum;

    public NineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The live list of cells: cells added later appear in it.
     */
    public ArrayList<FrameLayout> getImageViews() {
        return imageViews;
    }

    public void setAllItemNum(int allItemNum) {
        this.allItemNum = allItemNum;
        requestLayout();
    }

    /**
     * Adds cells until there are at least n.
     */
    public void addItems(int n) {
        // Existing cells are kept, so an n at or below the current count adds nothing and removes
        // nothing.
        while (imageViews.size() < n) {
            FrameLayout cell = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageViews.add(cell);
            addView(cell);
        }
    }

    private int cellSize() {
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is set first because cellSize reads getMeasuredWidth.
        setMeasuredDimension(width, 0);
        int cell = cellSize();
        // This is the ceiling of min(allItemNum, children) / 3.
        int rows = (Math.min(allItemNum, getChildCount()) + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Example: width 300px, no padding and density 2, so the gap is 8; cell = (300 - 16) / 3 =
        // 94, and five items give 2 rows and a height of 2*94 + 8 = 196.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A skipped cell keeps its slot: a GONE child at index 1 leaves a hole rather than
            // shifting the later cells.
            if (child.getVisibility() == GONE) continue;
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
