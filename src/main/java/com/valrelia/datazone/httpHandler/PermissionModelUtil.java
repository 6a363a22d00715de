/*
 * Checks the read and write storage permissions. If either one is missing, it asks for both
 * together with request code 1.
 */
package com.valrelia.datazone.httpHandler;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks at run time for the storage permissions that the photo and resume pickers need.
 */
public class PermissionModelUtil {

    /**
     * Returns at once; the user's answer arrives later in the activity's permission result
     * callback, under request code 1.
     */
    public static void checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
