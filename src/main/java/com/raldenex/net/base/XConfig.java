/*
 * Stores the login screen's class name and, on an authorization failure, clears the saved user and
 * restarts the app at that screen.
 */
package com.raldenex.net.base;

import android.content.Intent;

import com.raldenex.user.UserManager;
import com.raldenex.utils.AppUtils;

public class XConfig {
    public static String sLoginActivity = "";

    public static void setLoginActivityClassName(String name) {
        sLoginActivity = name;
    }

    public static String getLoginActivityClassName() {
        return sLoginActivity;
    }

    public static void toLoginAgain() {
        UserManager.saveUser(null);
        try {
            // Needs a fully qualified class name set through setLoginActivityClassName; a lookup
            // failure is only printed, so no screen opens.
            Intent intent = new Intent(AppUtils.getApp(), Class.forName(sLoginActivity));
            // NEW_TASK is required when starting from the application context, and CLEAR_TASK
            // drops the existing back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppUtils.getApp().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
