/*
 * Logs under the enum constant's name as the tag, so AppLog.T.API logs as "API"; a null message is
 * written as "null".
 */
package com.raldenex.utils;

import android.util.Log;

/**
 * Tagged log lines.
 */
public class AppLog {
    public enum T {
        API
    }

    public static void d(T tag, String msg) {
        Log.d(tag.name(), String.valueOf(msg));
    }

    public static void e(T tag, String msg) {
        Log.e(tag.name(), String.valueOf(msg));
    }
}
