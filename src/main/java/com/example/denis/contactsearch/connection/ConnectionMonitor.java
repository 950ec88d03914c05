/*
 * Turns the headset and SCO broadcasts into behaviour subjects that other code observes, and opens
 * or closes the SCO link as holders come and go. start takes a snapshot of the headset state
 * before it registers the receiver. stop unregisters and closes any link still open. scoStarted
 * makes each startBluetoothSco pair with one stopBluetoothSco, whether the close comes from
 * setActive, a headset disconnect or stop. The state and audio observables drop repeated values,
 * while enabled and ready pass every value on.
 */
package com.example.denis.contactsearch.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.example.denis.contactsearch.adapters.AppLog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

/**
 * Follows the Bluetooth headset (hands-free profile) connection and its SCO audio link through
 * the system broadcasts, between start and stop. It also holds three flags that the audio, speech
 * and command code share: active (a recognition or an utterance uses the audio route; while a
 * headset is connected the SCO link is held for it), enabled (sound output may start) and ready
 * (a new recognition may start). Enabled and ready start as true, active as false.
 */
public class ConnectionMonitor {

    public enum ConnectionState {
        CONNECT,
        DISCONNECT
    }

    private final Context context;
    private final AudioManager audioManager;

    /**
     * Written only from start and the broadcast receiver, both on the main thread.
     */
    private final BehaviorSubject<ConnectionState> stateSubject = BehaviorSubject.create(ConnectionState.DISCONNECT);
    /**
     * Stays false until an SCO broadcast reports CONNECTED. DISCONNECTED and ERROR both set it
     * back to false, and CONNECTING leaves it as it is.
     */
    private final BehaviorSubject<Boolean> audioConnectedSubject = BehaviorSubject.create(false);
    /**
     * Set from the recognizer's and the speech engine's callbacks, which come on different
     * threads, so these are serialized.
     */
    private final Subject<Boolean, Boolean> activeSubject = BehaviorSubject.create(false).toSerialized();
    private final Subject<Boolean, Boolean> enabledSubject = BehaviorSubject.create(true).toSerialized();
    private final Subject<Boolean, Boolean> readySubject = BehaviorSubject.create(true).toSerialized();

    /**
     * Holders that have set themselves active, guarded by their own monitor in setActive. Being a
     * set, a holder added twice counts once, so a single false call removes it.
     */
    private final Set<Object> activeHolders = new HashSet<>();
    /**
     * Pairs start with stop: only the call that flips the flag registers or unregisters the
     * receiver, so a repeated stop does not unregister it a second time.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * True from startBluetoothSco until stopSco. The compare-and-set on both sides makes each
     * opening of the link pair with exactly one closing.
     */
    private final AtomicBoolean scoStarted = new AtomicBoolean(false);

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing extra counts as disconnected.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                AppLog.debug("headset state: " + state);
                // CONNECTING and DISCONNECTING leave the state as it is.
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    stateSubject.onNext(ConnectionState.CONNECT);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    // The link went with the headset.
                    stopSco();
                    stateSubject.onNext(ConnectionState.DISCONNECT);
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                // A missing extra counts as an error, which reads as not connected.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
                AppLog.debug("sco audio state: " + state);
                // CONNECTING is a passing state. Skipping it keeps audioConnected at its last
                // value instead of dropping it to false while the link comes up.
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                    return;
                }
                audioConnectedSubject.onNext(state == AudioManager.SCO_AUDIO_STATE_CONNECTED);
            }
        }
    };

    public ConnectionMonitor(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Reads whether a headset is connected now, then follows the broadcasts. A second start
     * before stop does nothing.
     */
    public void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        // Taken before registering, so observers see the current headset state even if no
        // connection broadcast follows.
        stateSubject.onNext(isHeadsetConnected() ? ConnectionState.CONNECT : ConnectionState.DISCONNECT);
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // The SCO state broadcast is sticky, so its last value arrives right away.
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        if (!started.compareAndSet(true, false)) {
            return;
        }
        context.unregisterReceiver(receiver);
        // Closes a link left open by a holder that never ended its active period.
        stopSco();
    }

    private boolean isHeadsetConnected() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // On a device without Bluetooth the manager or the adapter can be null; either gives
        // false.
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            // Without the Bluetooth permission no headset is seen.
            AppLog.logException(e);
            return false;
        }
    }

    /**
     * CONNECT while a Bluetooth headset is connected.
     */
    public Observable<ConnectionState> observeState() {
        // start and a CONNECTED broadcast can both push CONNECT, but observers see it once.
        return stateSubject.asObservable().distinctUntilChanged();
    }

    /**
     * True while the SCO audio link to the headset is up.
     */
    public Observable<Boolean> observeAudioConnected() {
        return audioConnectedSubject.asObservable().distinctUntilChanged();
    }

    /**
     * The monitor is active while any holder has set itself active. Starting the active period
     * with a headset connected opens the SCO link, which carries the recognizer's microphone and
     * the speech; ending it closes the link again.
     */
    public void setActive(Object holder, boolean active) {
        // The lock keeps the set, the published active value and the decision to open the link in
        // step when callers on different threads change it at once.
        synchronized (activeHolders) {
            if (active) {
                activeHolders.add(holder);
            } else {
                activeHolders.remove(holder);
            }
            boolean anyActive = !activeHolders.isEmpty();
            // Published on every call, even when unchanged; observeActive drops the repeats.
            activeSubject.onNext(anyActive);
            if (!anyActive) {
                stopSco();
                return;
            }
            // The link opens only here. A headset that connects in the middle of an active period
            // therefore waits for the next setActive call that leaves a holder active. A second
            // holder finds scoStarted already true and opens nothing.
            if (stateSubject.getValue() == ConnectionState.CONNECT && scoStarted.compareAndSet(false, true)) {
                AppLog.debug("start sco");
                // This asks the system to bring the link up. Its arrival is reported later by the
                // SCO broadcast that feeds observeAudioConnected.
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            }
        }
    }

    public Observable<Boolean> observeActive() {
        return activeSubject.asObservable().distinctUntilChanged();
    }

    private void stopSco() {
        if (scoStarted.compareAndSet(true, false)) {
            AppLog.debug("stop sco");
            // Routing is switched off before the link is torn down, the reverse of the order in
            // setActive.
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    public void setEnabled(boolean enabled) {
        enabledSubject.onNext(enabled);
    }

    public Observable<Boolean> observeEnabled() {
        // Without distinctUntilChanged, each setEnabled call reaches observers even when the value
        // repeats. The same holds for observeReady.
        return enabledSubject.asObservable();
    }

    public void setReady(boolean ready) {
        readySubject.onNext(ready);
    }

    public Observable<Boolean> observeReady() {
        return readySubject.asObservable();
    }
}
