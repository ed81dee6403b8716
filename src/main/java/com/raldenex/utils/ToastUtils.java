/*
 * Every overload ends in the private show, which skips silently when the message is null or
 * AppUtils.init has not run; show(int) resolves the resource first.
 */
package com.raldenex.utils;

import android.widget.Toast;

/**
 * Toasts on the application context.
 */
public class ToastUtils {
    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppUtils.getApp().getString(resId));
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        if (msg != null && AppUtils.getApp() != null) {
            Toast.makeText(AppUtils.getApp(), msg, duration).show();
        }
    }
}
