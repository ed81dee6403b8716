/*
 * Builds and shows a two-button system alert in one call, passing each listener to its button as
 * is.
 */
package com.raldenex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtils {
    public static void showAlert(Context context, String title, String message,
                                 String positiveText, DialogInterface.OnClickListener positive,
                                 String negativeText, DialogInterface.OnClickListener negative) {
        // The context must be able to host a window, usually an Activity.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .show();
    }
}
