package com.raldenex.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One progress dialog for the whole app: showing a new one closes the old one, and closeHUD and
 * stop both close whichever is open.
 */
public class ProgressDialogUtils {
    private static ProgressDialog sDialog;

    public static void showHUD(Context context, String message) {
        show(context, message, false, null);
    }

    public static void show(Context context, String message) {
        show(context, message, false, null);
    }

    public static void show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        closeHUD();
        sDialog = ProgressDialog.show(context, null, message, true, cancelable, listener);
    }

    public static void closeHUD() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }

    public static void stop() {
        closeHUD();
    }
}
