/*
 * Gates SearchStartActivity's recognition start on five runtime permissions. If all are already
 * granted, recognition starts at once; otherwise the system is asked with request code 1. The
 * answer is handled in onCallPermissionResult: a full grant continues to startRecognizeAndFinish,
 * while any denial shows the not-allowed toast.
 */
package com.example.denis.contactsearch.activity;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CallPermissions {

    private static final String[] CALL_PERMISSIONS = new String[]{
            RECORD_AUDIO,
            READ_CONTACTS,
            READ_PHONE_STATE,
            READ_CALL_LOG,
            CALL_PHONE
    };

    static void requestCallPermissions(SearchStartActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CALL_PERMISSIONS)) {
            activity.startRecognizeAndFinish();
        } else {
            ActivityCompat.requestPermissions(activity, CALL_PERMISSIONS, 1);
        }
    }

    static void onCallPermissionResult(SearchStartActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Needs every entry granted, so one denial among the five takes the else branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startRecognizeAndFinish();

                } else {
                    activity.showActionNotAllowed();
                }
                break;
            // Results for any other request code pass through without effect.
            default:
                // ignore.
        }
    }
}
