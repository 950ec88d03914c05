/*
 * Follows the voice-command entry from SearchStartActivity to MainService. Each test sets
 * permissions and the first-run preference, starts the activity through the fixture, and inspects
 * what the shadow application queued: activities, service starts and toasts, plus the latest
 * recognizer. peekNextStartedService leaves the intent queued for deliverServiceStarts; getNext
 * removes it.
 */
package com.example.denis.contactsearch.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.FreshProcess;
import com.example.denis.contactsearch.VoiceCommandFixture;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.service.MainService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** The voice-command intent reaches MainService, which starts listening. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandEntryTest {

    /**
     * Around each test the rule sets up a fresh process and the RxJava hooks, and tears both down
     * afterwards.
     */
    @Rule
    public final VoiceCommandFixture voice = new VoiceCommandFixture();

    @Test
    public void handsFreeVoiceCommandSwitchesModeStartsListeningAndFinishes() {
        shadowOf(voice.app).grantPermissions(VoiceCommandFixture.CALL_PERMISSIONS);
        // Access counts as already asked, so the first-run settings path does not apply.
        AppPreference.IS_WAS_RUN_NOTIFICATION_ACCESS.setValue(Boolean.TRUE, Boolean.class);

        // The app's own hands-free action, not a system action.
        SearchStartActivity activity = voice.startVoiceCommand("com.example.voicebutton2.VOICE_COMMAND_HANDSFREE");

        assertTrue(activity.isFinishing());
        // Peeked, not taken, so deliverServiceStarts below still delivers this start.
        assertEquals("SET_HANDS_FREE_MODE", shadowOf(voice.app).peekNextStartedService().getAction());
        MainService service = voice.deliverServiceStarts();
        // Hands-free mode shows the foreground notification.
        voice.idleFor(1000);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The recognizer MainService created was started with the standard recognize-speech
        // action.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(recognizer).getLastRecognizerIntent().getAction());
    }

    @Test
    public void firstRunOpensPolicyAccessAndMissingPermissionsAreAskedFirst() {
        // Not yet asked and access not granted: the combination that sends the user to the policy
        // settings.
        AppPreference.IS_WAS_RUN_NOTIFICATION_ACCESS.setValue(Boolean.FALSE, Boolean.class);
        NotificationManager notifications = (NotificationManager) voice.app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);

        // First run without Do Not Disturb access: its settings open instead, once.
        SearchStartActivity first = voice.startVoiceCommand(Intent.ACTION_VOICE_COMMAND);
        assertTrue(first.isFinishing());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(voice.app).getNextStartedActivity().getAction());
        assertEquals(voice.app.getString(R.string.please_allow_access), ShadowToast.getTextOfLatestToast());
        // Null: this path queues no service start.
        assertNull(shadowOf(voice.app).getNextStartedService());

        // Without the call permissions the system asks for them; a refusal starts nothing.
        SearchStartActivity second = voice.startVoiceCommand(Intent.ACTION_VOICE_COMMAND);
        // The activity stays open while it waits for the permission result.
        assertFalse(second.isFinishing());
        ShadowActivity.PermissionsRequest request = shadowOf(second).getLastRequestedPermission();
        assertArrayEquals(VoiceCommandFixture.CALL_PERMISSIONS, request.requestedPermissions);
        // Same order as CALL_PERMISSIONS; only READ_CONTACTS at index 1 is denied, and that single
        // denial counts as a refusal.
        int[] refused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        second.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertEquals(voice.app.getString(R.string.action_not_allowed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(voice.app).getNextStartedService());

        // Granted: recognition starts.
        SearchStartActivity third = voice.startVoiceCommand(Intent.ACTION_VOICE_COMMAND);
        request = shadowOf(third).getLastRequestedPermission();
        // Granted in the shadow before the result arrives, so any permission check made while
        // handling it passes.
        shadowOf(voice.app).grantPermissions(VoiceCommandFixture.CALL_PERMISSIONS);
        // new int[5] is five zeros, and 0 is PERMISSION_GRANTED, so every permission is reported
        // granted.
        third.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[5]);
        assertTrue(third.isFinishing());
        // The earlier attempts queued no service start, so the next one comes from this grant.
        assertEquals("START_RECOGNIZE", shadowOf(voice.app).getNextStartedService().getAction());
    }

    @Test
    public void fabLongPressStartsRecognitionThroughMainService() {
        shadowOf(voice.app).grantPermissions(VoiceCommandFixture.CALL_PERMISSIONS);
        // Built directly, so it is registered with FreshProcess to be closed after the test.
        MainActivity activity = FreshProcess.running(Robolectric.buildActivity(MainActivity.class)).setup().get();
        // Delivers the start queued at launch, so the next queued start comes from the long press.
        voice.deliverServiceStarts();

        activity.findViewById(R.id.fab).performLongClick();

        assertEquals("START_RECOGNIZE", shadowOf(voice.app).peekNextStartedService().getAction());
        // Delivers START_RECOGNIZE to the service already created above, which then starts the
        // recognizer checked below.
        voice.deliverServiceStarts();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(recognizer).getLastRecognizerIntent().getAction());
    }
}
