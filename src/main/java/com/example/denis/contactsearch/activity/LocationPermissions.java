/*
 * Applies the same check-or-request flow to fine location for MainActivity, using request code 0.
 * A permission that is already held or newly granted turns on the speed-based auto mode switch
 * preference; a denial shows the not-allowed toast.
 */
package com.example.denis.contactsearch.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissions {
    private static final String[] LOCATION_PERMISSIONS = new String[]{ACCESS_FINE_LOCATION};

    static void requestLocation(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.enableAutoSwitchForSpeed();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 0);
        }
    }

    static void onLocationPermissionResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Code 0 keeps these results apart from the call permission requests, which use code
            // 1.
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.enableAutoSwitchForSpeed();
                } else {
                    activity.showActionNotAllowed();
                }
                break;
            default:
                // ignore.
        }
    }
}
