/*
 * Short-lived entry point that hands voice recognition to MainService and then closes. onCreate
 * injects the toaster and forwards a hands-free voice command intent to MainService. On the first
 * run it may instead send the user to notification-policy access settings and finish. Otherwise it
 * asks CallPermissions to check or request the call permissions, which calls back into
 * startRecognizeAndFinish or showActionNotAllowed.
 */
package com.example.denis.contactsearch.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.service.MainService;
import com.example.denis.contactsearch.adapters.Toaster;

import javax.inject.Inject;

public class SearchStartActivity extends AppCompatActivity {

    @Inject
    Toaster toaster;

    private void handleVoiceCommandIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Only this action is forwarded, as SET_HANDS_FREE_MODE; the permission flow below still
        // runs afterwards.
        if ("com.example.voicebutton2.VOICE_COMMAND_HANDSFREE".equals(intent.getAction())) {
            Intent main = new Intent(getApplicationContext(), MainService.class);
            main.setAction(VoiceAction.SET_HANDS_FREE_MODE.name());
            startService(main);

        }
    }

    /**
     * The service receives the enum constant's name as its action, here START_RECOGNIZE, and this
     * activity closes right after.
     */
    void startRecognizeAndFinish() {
        Intent main = new Intent(this, MainService.class);
        main.setAction(VoiceAction.START_RECOGNIZE.name());
        startService(main);
        finish();
    }

    void showActionNotAllowed() {
        toaster.showMessageResource(R.string.action_not_allowed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getComponent().inject(this);
        handleVoiceCommandIntent();
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The flag is written before the access check, whatever the user then does in settings.
        boolean isWasRunNotificationAccess = AppPreference.IS_WAS_RUN_NOTIFICATION_ACCESS.getValue(Boolean.class);
        if (!isWasRunNotificationAccess) {
            AppPreference.IS_WAS_RUN_NOTIFICATION_ACCESS.setValue(Boolean.TRUE, Boolean.class);
            // Notification policy access exists only from Android N. On this path recognition is
            // not started, and the activity finishes without requesting call permissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                !notificationManager.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(intent);
                toaster.showMessageResource(R.string.please_allow_access);
                finish();
                return;
            }

        }
        // handle popup when we need permission
        CallPermissions.requestCallPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CallPermissions.onCallPermissionResult(this, requestCode, grantResults);
    }
}
