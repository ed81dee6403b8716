/*
 * Converts units and looks up colors; getColor needs AppUtils.init first.
 */
package com.raldenex.utils;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

public class DisplayUtils {
    public static int dp2px(float dp) {
        // Adding 0.5 rounds the result: 10dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppUtils.getApp(), resId);
    }
}
