/*
 * Reads the stored mode once in the constructor and republishes it through a behaviour subject, so
 * getSettings and toggleMode see the latest value without reading the preferences again. setMode
 * stores the mode with apply, which writes in the background, and then publishes it. Recognition
 * requests go through a publish subject, so a request made while nothing observes is lost.
 * ModeSettings builds AppPreference names from a setting and the mode, and ModeSetting reads and
 * writes the preference it finds.
 */
package com.example.denis.contactsearch.service;

import android.content.SharedPreferences;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.preference.AppPreference;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Holds the app's mode, NORMAL or HANDSFREE, kept in the shared preferences so that it outlives
 * the process, and hands out the settings of the current mode. A recognition asked for here is
 * started by MainService, which observes the requests.
 */
public class HandsFreeService {

    private static final String MODE_KEY = "hands_free_mode";

    private final SharedPreferences preferences;
    private final BehaviorSubject<HandsFreeMode> modeSubject;
    private final PublishSubject<Boolean> recognitionRequests = PublishSubject.create();

    public HandsFreeService(SharedPreferences preferences) {
        this.preferences = preferences;
        // A stored string that is no mode name makes valueOf throw IllegalArgumentException here.
        // A missing key gives NORMAL.
        this.modeSubject = BehaviorSubject.create(
                HandsFreeMode.valueOf(preferences.getString(MODE_KEY, HandsFreeMode.NORMAL.name())));
    }

    public synchronized void setMode(HandsFreeMode mode) {
        AppLog.debug(mode);
        preferences.edit().putString(MODE_KEY, mode.name()).apply();
        modeSubject.onNext(mode);
    }

    public synchronized void toggleMode() {
        // HANDSFREE becomes NORMAL and NORMAL becomes HANDSFREE. Being synchronized like setMode,
        // two toggles at once flip the mode twice rather than both reading the same mode.
        setMode(modeSubject.getValue() == HandsFreeMode.HANDSFREE ? HandsFreeMode.NORMAL : HandsFreeMode.HANDSFREE);
    }

    public Observable<HandsFreeMode> observeMode() {
        // Setting the current mode again still stores it, but observers are not notified.
        return modeSubject.asObservable().distinctUntilChanged();
    }

    public void startRecognition() {
        recognitionRequests.onNext(true);
    }

    public Observable<Boolean> observeRecognitionRequests() {
        return recognitionRequests.asObservable();
    }

    /**
     * The settings of the mode current at this call.
     */
    public ModeSettings getSettings() {
        // The mode is captured now, so a later setMode does not change settings already handed
        // out.
        return new ModeSettings(modeSubject.getValue());
    }

    public enum HandsFreeMode {
        HANDSFREE,
        NORMAL
    }

    /**
     * Each setting stands on the AppPreference whose name is the setting's followed by the mode's
     * name, e.g. DELAY_CALL_NORMAL or DELAY_CALL_HANDSFREE.
     */
    public static class ModeSettings {
        private final HandsFreeMode mode;

        ModeSettings(HandsFreeMode mode) {
            this.mode = mode;
        }

        /**
         * Whether an incoming caller is announced.
         */
        public ModeSetting speakIncoming() {
            return forMode("SPEAK_INCOMING");
        }

        public ModeSetting callEnabled() {
            return forMode("CALL_AUTOMATICALLY");
        }

        public ModeSetting voiceFeedbackEnabled() {
            return forMode("ASK_USING_VOICE");
        }

        public ModeSetting speakerOnCall() {
            return forMode("SPEAKERPHONE");
        }

        /**
         * Seconds counted down before a call.
         */
        public ModeSetting getCountdownDelay() {
            return forMode("DELAY_CALL");
        }

        /**
         * Whether the app sets and stores the per-route volumes, or leaves the system volume alone.
         */
        public ModeSetting volumeControl() {
            return forMode("VOLUME_CONTROL");
        }

        public ModeSetting volumeFor(AudioVolumeController.AudioRoute route) {
            // The route's enum name goes in the middle: "VOLUME_", then the route, then "_" and
            // the mode.
            return forMode("VOLUME_" + route.name());
        }

        private ModeSetting forMode(String setting) {
            // AppPreference.valueOf throws IllegalArgumentException when no constant has the built
            // name, so every setting needs a constant for both modes.
            return new ModeSetting(AppPreference.valueOf(setting + "_" + mode.name()));
        }
    }

    /**
     * One setting of one mode, read and written through its AppPreference.
     */
    public static class ModeSetting {
        private final AppPreference preference;

        ModeSetting(AppPreference preference) {
            this.preference = preference;
        }

        public <T> T get(Class<T> cls) {
            return preference.getValue(cls);
        }

        /**
         * Stores the value in the background and notifies the preference's observers.
         */
        public void put(Object value, Class cls) {
            preference.setValue(value, cls);
        }

        /**
         * With immediatelyPersist the value is written before this returns.
         */
        public void put(Object value, Class cls, boolean immediatelyPersist) {
            preference.setValueAndPersist(value, cls, immediatelyPersist);
        }
    }
}
