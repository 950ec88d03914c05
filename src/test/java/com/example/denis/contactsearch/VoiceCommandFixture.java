/*
 * A JUnit rule that drives the app's voice-command path step by step. A test usually calls
 * startVoiceCommand or startListening, then deliverServiceStarts, then say, and then reads
 * spoken(). idleFor is the one place that advances the main looper and hooks up TextToSpeech.
 * Between these calls the fixture keeps the MainService controller, a running start id and the
 * last TTS it connected. JUnit makes a new fixture for each test, so all three begin empty.
 */
package com.example.denis.contactsearch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.format.DateUtils;

import com.example.denis.contactsearch.activity.SearchStartActivity;
import com.example.denis.contactsearch.db.PseudonymDatabaseHelper;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.service.MainService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

/**
 * Runs voice commands as Android does: the system's voice-command intent opens SearchStartActivity,
 * the services it starts are delivered to MainService, and the speech recognizer (Robolectric's
 * shadow) hears the phrase. RxJava's io and computation work runs on the paused main looper, so
 * ShadowLooper drives it and its timers; the hooks are reset after each test. The app is a fresh
 * process each test ({@link FreshProcess}).
 */
public class VoiceCommandFixture extends ExternalResource {

    /**
     * Order matters: VoiceCommandEntryTest compares this array element by element with what the
     * activity requests.
     */
    public static final String[] CALL_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE};

    public Application app;
    /**
     * Created by the first delivered start and kept for the rest of the test, so every later start
     * reaches the same service instance.
     */
    private ServiceController<MainService> service;
    /**
     * Incremented before each start, so the ids run 1, 2, 3 within a test.
     */
    private int startId;
    /**
     * The TextToSpeech that has already had onInit, so repeated idleFor calls initialise each
     * instance only once.
     */
    private TextToSpeech connectedTts;

    @Override
    protected void before() {
        FreshProcess.start();
        // Each hook ignores the scheduler it is given and returns the main-thread scheduler, so
        // work subscribed on io or computation runs only when the looper is idled.
        RxJavaHooks.setOnIOScheduler(s -> AndroidSchedulers.mainThread());
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.mainThread());
        app = RuntimeEnvironment.getApplication();
        // The device's TTS engine speaks the default language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    }

    @Override
    protected void after() {
        try {
            FreshProcess.end();
        } finally {
            // In finally, so RxJava gets its normal schedulers back even when teardown of
            // components throws.
            RxJavaHooks.reset();
        }
    }

    /**
     * Runs what is due on the main looper, then lets the given time pass. A TextToSpeech the app
     * created meanwhile is connected to its engine, as the system does once it binds the service.
     */
    public void idleFor(long millis) {
        // This first drain may be what creates a TextToSpeech, so the check below comes after it.
        ShadowLooper.idleMainLooper();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != connectedTts) {
            connectedTts = tts;
            // Calls the listener the app registered, passing SUCCESS; the drain that follows runs
            // whatever the app posted from onInit.
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            ShadowLooper.idleMainLooper();
        }
        // Advances the paused clock. With 0, only tasks already due run, and no timers fire.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The system sends the voice-command intent (the assistant button, a headset's long press). */
    public SearchStartActivity startVoiceCommand(String action) {
        // Registered with FreshProcess, so end() closes the activity after the test.
        return FreshProcess.running(Robolectric.buildActivity(SearchStartActivity.class, new Intent(action)))
                .setup().get();
    }

    /** Delivers every service start the app asked for to MainService, creating it on the first. */
    public MainService deliverServiceStarts() {
        Intent intent;
        // Drains the shadow queue of service starts. A start the service makes while handling one
        // intent (during idleFor) is picked up in the next iteration.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // create() happens once, so onCreate runs only for the first intent.
                service = FreshProcess.running(Robolectric.buildService(MainService.class, intent)).create();
            }
            // With two queued intents this calls startCommand(0, 1) and then startCommand(0, 2),
            // always with flags 0.
            service.withIntent(intent).startCommand(0, ++startId);
            idleFor(0);
        }
        // Null when no start was queued and none was delivered earlier in the test.
        return service == null ? null : service.get();
    }

    /** The recognizer MainService started, which must be listening. */
    public ShadowSpeechRecognizer recognizer() {
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Fails when the latest recognizer never received a recognizer intent, that is, when
        // listening never started.
        assertNotNull("no recognizer is listening", recognizer.getLastRecognizerIntent());
        return recognizer;
    }

    /** The listening recognizer hears the phrase and returns it as its result. */
    public void say(String phrase) {
        ShadowSpeechRecognizer recognizer = recognizer();
        // The ready callback comes first, as on a device, and the drain lets the app react before
        // the results arrive.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        idleFor(0);
        Bundle results = new Bundle();
        // The result list has one candidate, the phrase itself.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        recognizer.triggerOnResults(results);
        // One second of paused time lets timers the app set in response to the result fire.
        idleFor(1000);
    }

    /** The last text the app's TextToSpeech spoke, or null. */
    public static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Null when the app never created a TextToSpeech.
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    /** The time now, as TimeCommand says it. */
    public String timeNow() {
        // Formats in the app's context and the default locale from the real clock, so it can
        // differ from a value read a minute earlier.
        return DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
    }

    /** The time was spoken: as it was at {@code before} or as it is now (the minute may turn). */
    public void assertSaidTheTime(String before) {
        String said = spoken();
        // The spoken text is the failure message. Example: before is "10:59" and "11:00" was
        // spoken; the first check fails, but timeNow() also gives "11:00", so the assertion
        // passes.
        assertTrue(said, before.equals(said) || timeNow().equals(said));
    }

    /** Stores a pseudonym in the app's database, as the Pseudonyms screen saves one. */
    public void storePseudonym(String pseudonym, String command, String type, String packageName, String intentText) {
        // The keys must match the columns of the helper's "pseudonyms" table; insertOrThrow throws
        // SQLException when the insert fails.
        ContentValues values = new ContentValues();
        values.put("PSEUDONYM", pseudonym);
        values.put("COMMAND", command);
        values.put("TYPE", type);
        values.put("PACKAGE_NAME", packageName);
        values.put("INTENT_TEXT", intentText);
        values.put("ENABLED", true);
        SQLiteOpenHelper helper = new PseudonymDatabaseHelper(app);
        helper.getWritableDatabase().insertOrThrow("pseudonyms", null, values);
        // Closes only this helper; the app opens its own.
        helper.close();
    }

    /** A voice command on a set-up device (permissions granted, Do Not Disturb access asked before). */
    public MainService startListening() {
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        // Marks the access as already asked, which keeps the first-run settings path out of the
        // way.
        AppPreference.IS_WAS_RUN_NOTIFICATION_ACCESS.setValue(Boolean.TRUE, Boolean.class);
        startVoiceCommand(Intent.ACTION_VOICE_COMMAND);
        // Returns the service that received the start, or null if none was queued.
        return deliverServiceStarts();
    }

    /**
     * For tests that only care how the app answers one phrase.
     */
    public void speak(String phrase) {
        startListening();
        say(phrase);
    }
}
