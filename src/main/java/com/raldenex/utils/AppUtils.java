/*
 * Holds the Application in a static field that init sets; getApp returns null until then.
 */
package com.raldenex.utils;

import android.app.Application;
import android.content.pm.PackageInfo;

/**
 * The application, set once by the Application class, and its version.
 */
public class AppUtils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any failure, including a null sApp before init, yields null, so the version getters return
     * "" and 0 instead of throwing.
     */
    private static PackageInfo packageInfo() {
        try {
            return sApp.getPackageManager().getPackageInfo(sApp.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
