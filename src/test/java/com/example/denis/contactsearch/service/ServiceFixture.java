/*
 * The helpers share state through the fields. launchApp or startService must run first, since
 * send, mode, spoken and sounds all use the controller and service they set, and restartService
 * replaces both. Every helper that hands work to the app ends with advance, which steps the test
 * scheduler and the main looper together. Timings in the tests therefore count on top of the
 * fixture's own pauses: 1000 ms after a start, 200 ms after a command and 50 ms after a broadcast.
 * The nested classes replace platform parts: a SCO-aware audio manager that a test enables through
 * Config, and a contacts provider that answers with one fixed row.
 */
package com.example.denis.contactsearch.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.FreshProcess;
import com.example.denis.contactsearch.activity.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Android runs it for the hands-free, notification, call and volume tests: MainService
 * started from the intent MainActivity sends (or a plain start), broadcasts delivered to the
 * manifest's and the registered receivers, and one clock for RxJava's computation and io
 * schedulers and the main looper. The app is a fresh process each test ({@link FreshProcess}); close
 * the fixture after each test.
 */
final class ServiceFixture {
    /**
     * The Robolectric application; started services, started activities and granted permissions
     * are read from its shadow.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Installed as both the Rx computation and the io scheduler, so timers on those schedulers
     * fire only when advance moves it.
     */
    final TestScheduler rxTime = new TestScheduler();
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Set only by launchApp. It stays null after a plain startService, so tests that read the
     * screen must launch the app.
     */
    ActivityController<MainActivity> activity;
    ServiceController<MainService> controller;
    MainService service;
    /**
     * Incremented before each start command, so every delivery gets a new start id, as deliveries
     * from Android do.
     */
    private int startId;

    ServiceFixture() {
        // The hooks go in before the fresh process starts, so any scheduler the app looks up while
        // starting is already the test one.
        RxJavaHooks.setOnComputationScheduler(s -> rxTime);
        RxJavaHooks.setOnIOScheduler(s -> rxTime);
        FreshProcess.start();
        // Marks the default locale as available to the shadow speech engine, so language checks on
        // that locale succeed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    }

    /** Launches the main screen and starts MainService with the intent the screen sent. */
    MainService launchApp() {
        // setup takes the activity through create, start and resume. The service intent the
        // activity sent is then taken off the shadow's queue and used to start the service.
        activity = FreshProcess.running(Robolectric.buildActivity(MainActivity.class)).setup();
        return startService(shadowOf(app).getNextStartedService());
    }

    /** Starts MainService as MainActivity does, then lets the speech engine come up. */
    MainService startService() {
        return startService(new Intent(app, MainService.class));
    }

    private MainService startService(Intent intent) {
        // A create followed by a start command with flags 0 and the next start id, as Android does
        // for a first start.
        controller = FreshProcess.running(Robolectric.buildService(MainService.class, intent))
                .create().startCommand(0, ++startId);
        service = controller.get();
        // The newest shadow engine's init listener is called with SUCCESS here, and then 1000 ms
        // pass so any work waiting on the engine can run.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        advance(1000);
        return service;
    }

    void restartService() {
        // Destroys the running service and starts a new one with a plain intent; afterwards,
        // controller and service refer to the new instance.
        FreshProcess.destroy(controller);
        startService();
    }

    void send(Intent intent) {
        // Delivers the intent to the same service instance with a new start id, then gives it 200
        // ms.
        controller.withIntent(intent).startCommand(0, ++startId);
        advance(200);
    }

    void send(String action) {
        send(new Intent(app, MainService.class).setAction(action));
    }

    /** As Android delivers it: to the receivers the manifest declares and to the registered ones. */
    void broadcast(Intent intent) {
        // Receivers declared in the manifest are built by reflection through their no-arg
        // constructor and called directly. A class that cannot be built fails the test with an
        // AssertionError.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The normal send reaches receivers registered at runtime, and idling the main looper
        // delivers to them before the method returns.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    void phoneState(String state, String number) {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Each broadcast helper ends with 50 ms on both clocks, so timed reactions to the
        // broadcast can run.
        advance(50);
    }

    void headset(boolean plugged) {
        // The state extra is 1 for plugged and 0 for unplugged.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", plugged ? 1 : 0));
        advance(50);
    }

    void bluetoothHeadset(int state) {
        broadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, state));
        advance(50);
    }

    /** The cue sounds' pool, its samples loaded. */
    SoundPool sounds() {
        // Reads the sound player's private soundPool field by reflection; renaming that field
        // breaks this helper.
        SoundPool pool = ReflectionHelpers.getField(service.soundPlayer, "soundPool");
        for (int sound : new int[] {R.raw.recognready, R.raw.done, R.raw.fail, R.raw.attention}) {
            // Reports each of the four cue samples as loaded, then idles the looper so the load
            // callbacks run before the pool is returned.
            shadowOf(pool).notifyResourceLoaded(sound, true);
        }
        ShadowLooper.idleMainLooper();
        return pool;
    }

    /** Moves the Rx clock and the main looper's clock together, in 10 ms steps. */
    void advance(long millis) {
        // The loop runs while done is below millis, so the time moved is millis rounded up to a
        // multiple of 10. For example, advance(25) makes three steps, 30 ms in all, and advance(0)
        // makes none. Stepping both clocks 10 ms at a time keeps Rx timers and looper messages in
        // their relative order.
        for (long done = 0; done < millis; done += 10) {
            rxTime.advanceTimeBy(10, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    HandsFreeService.HandsFreeMode mode() {
        // Returns the first value the mode stream emits, blocking until one arrives.
        return service.modeController.observeMode().toBlocking().first();
    }

    List<String> spoken() {
        // Texts spoken by the newest shadow speech engine.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    int placedCalls() {
        int calls = 0;
        // Drains the whole started-activity queue but counts only ACTION_CALL intents. Any other
        // started activity is consumed as well and cannot be read afterwards.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(started.getAction())) calls++;
        }
        return calls;
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    View notificationView() {
        // Inflates the first posted notification's content view into a new parent, so at least one
        // notification must be posted. Each call builds a new view tree, so views must be looked
        // up again after the notification changes.
        return notifications().get(0).contentView.apply(app, new FrameLayout(app));
    }

    /** Answers every contacts query with one row: the given columns and values, in pairs. */
    void contact(String... columnsAndValues) {
        // Registers a provider under the contacts authority that answers every query. Arguments
        // come as column, value pairs, and an odd count throws at the last value.
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        OneRowProvider provider = Robolectric.buildContentProvider(OneRowProvider.class).create(info).get();
        for (int i = 0; i < columnsAndValues.length; i += 2) provider.row.put(columnsAndValues[i], columnsAndValues[i + 1]);
    }

    void close() {
        try {
            // end runs inside try, so the Rx hooks are reset even if ending the fresh process
            // throws.
            FreshProcess.end();
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** An audio manager that also keeps the Bluetooth SCO stream's volume, as devices do. */
    @Implements(AudioManager.class)
    public static class ScoAudioManager extends ShadowAudioManager {
        /**
         * Volume of the SCO stream, kept apart from the shadow's own stream volumes; it is 0 until
         * set.
         */
        private int scoVolume;

        @Implementation
        @Override
        protected int getStreamVolume(int stream) {
            return stream == AudioManager.STREAM_BLUETOOTH_SCO ? scoVolume : super.getStreamVolume(stream);
        }

        @Implementation
        @Override
        protected void setStreamVolume(int stream, int volume, int flags) {
            if (stream == AudioManager.STREAM_BLUETOOTH_SCO) scoVolume = volume;
            else super.setStreamVolume(stream, volume, flags);
        }
    }

    /**
     * Returns the same single row for every query, whatever the uri, selection or order. The
     * projection must not be null, and a requested column missing from row yields a null value.
     */
    public static class OneRowProvider extends ContentProvider {
        final Map<String, String> row = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
