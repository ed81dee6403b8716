/*
 * Static helpers for a video screen: the current orientation and time labels.
 */
package com.raldenex.widget.videocontroller;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.util.Locale;

public class VideoController {
    /**
     * SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT, as the screen is now.
     */
    public static int getScreenOrientation(Activity activity) {
        // Anything other than landscape, including undefined, counts as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Milliseconds as "mm:ss", e.g. 83000 gives "01:23".
     */
    public static String stringForTime(int ms) {
        // Integer division drops the leftover milliseconds.
        int seconds = ms / 1000;
        // Minutes are not capped at 59: 3723000 ms is 3723 s, shown as "62:03".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
