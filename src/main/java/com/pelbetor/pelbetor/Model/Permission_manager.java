/*
 * Checks and requests a fixed set of permissions. hasPermissions stops at the first permission not
 * granted and returns false; it returns true without checking anything when context or permissions
 * is null or the list is empty.
 */
package com.pelbetor.pelbetor.Model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class Permission_manager {

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void RequestAcceptPermission(AppCompatActivity activity) {
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
        };

        if(!hasPermissions(activity.getApplicationContext(), PERMISSIONS)){
            // Asks for all five at once with request code 1, only when any is missing; the answer
            // arrives in the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
        }
    }
}
