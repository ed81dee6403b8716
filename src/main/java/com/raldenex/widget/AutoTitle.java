package com.raldenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar's root (id autotitle); LayoutTitle fills it.
 */
public class AutoTitle extends RelativeLayout {
    public AutoTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
