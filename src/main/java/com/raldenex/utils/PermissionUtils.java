/*
 * Checks and requests storage writing at runtime through the AndroidX compat helpers.
 */
package com.raldenex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /**
     * Asks for storage writing unless granted; the answer reaches onRequestPermissionsResult.
     */
    public static void checkAndRequestStoragePermission(Activity activity, int requestCode) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // When the permission is already granted nothing happens and no callback arrives, so
        // callers must not wait for onRequestPermissionsResult in that case.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
