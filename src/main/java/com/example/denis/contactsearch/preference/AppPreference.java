/*
 * Enumerates the app's settings, each bound to a SharedPreferences entry keyed by its lowercased
 * name and to string resources found by name at run time. Each constant asks the MyApp component
 * to inject it in its constructor, so that component must exist before the enum is first touched.
 * Defaults, titles and summaries come from resources named p_<key>_defaultValue, _title and
 * _summary and are cached until clearCache. Writes push the constant into a per-constant
 * BehaviorSubject that observeChanges exposes debounced by 100 ms; nothing is emitted before
 * observeChanges or notifyChanged creates it.
 */
package com.example.denis.contactsearch.preference;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;

import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.adapters.AppLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public enum AppPreference {

    /**
     * The class argument fixes the type that persistDefault writes and getCurrentSummary reads.
     */
    AUTO_SWITCH_MODE(Boolean.class),
    AUTO_SWITCH_MODE_FOR_SPEED(Boolean.class),
    RECOGNISE_OFFLINE(Boolean.class),
    ALWAYS_NOTIFICATION(Boolean.class),
    ALWAYS_SHOW_SCREEN(Boolean.class),
    SPEECH_INCOMING_BLUETOOTH(Boolean.class),
    NIGHT_MODE(String.class),

    SPEAKERPHONE_NORMAL(Boolean.class),
    ASK_USING_VOICE_NORMAL(Boolean.class),
    CALL_AUTOMATICALLY_NORMAL(Boolean.class),
    SPEAK_INCOMING_NORMAL(Boolean.class),
    DELAY_CALL_NORMAL(Integer.class),

    VOLUME_CONTROL_NORMAL(Boolean.class),
    VOLUME_BT_NORMAL(Integer.class),
    VOLUME_HEADPHONES_NORMAL(Integer.class),
    VOLUME_SPEAKER_NORMAL(Integer.class),

    SPEAKERPHONE_HANDSFREE(Boolean.class),
    ASK_USING_VOICE_HANDSFREE(Boolean.class),
    CALL_AUTOMATICALLY_HANDSFREE(Boolean.class),
    SPEAK_INCOMING_HANDSFREE(Boolean.class),
    DELAY_CALL_HANDSFREE(Integer.class),

    VOLUME_CONTROL_HANDSFREE(Boolean.class),
    VOLUME_BT_HANDSFREE(Integer.class),
    VOLUME_HEADPHONES_HANDSFREE(Integer.class),
    VOLUME_SPEAKER_HANDSFREE(Integer.class),

    IS_WAS_RUN_NOTIFICATION_ACCESS(Boolean.class);

    private final Class valueClass;

    AppPreference(Class pClass) {
        MyApp.getComponent().inject(this);
        this.valueClass = pClass;
    }

    Application app;
    SharedPreferences prefs;

    private String key;
    private Object cachedDefault;
    private String cachedTitle;
    private String cachedSummary;
    private BehaviorSubject<AppPreference> changes;

    private int getResourceId(String pVariableName, String pResourcename) {
        return app.getResources().getIdentifier(pVariableName, pResourcename, app.getPackageName());
    }

    /**
     * Case-insensitive lookup by name; an unknown name is logged and gives null, while a null
     * argument throws from toUpperCase.
     */
    public static AppPreference fromName(String pValue) {
        AppPreference r = null;
        try {
            r = AppPreference.valueOf(pValue.toUpperCase());
        } catch (IllegalArgumentException e) {
            AppLog.error("getPreference error: ", e);
        }
        return r;
    }

    private void notifyListeners(AppPreference what) {
        if (changes != null) {
            changes.onNext(what);
        }
    }

    private void ensureSubject() {
        if (changes == null) {
            changes = BehaviorSubject.create(this);
        }
    }

    /**
     * Only Boolean, String and Integer are read; any other class leaves value null and throws
     * UnsupportedOperationException, as does a String with neither a stored value nor a default.
     */
    public <T> T getValue(Class<T> cls) {
        Object value = null;
        if (cls == Boolean.class) {
            value = prefs.getBoolean(getKey(), (Boolean) getDefaultValue(cls));
        }
        if (cls == String.class) {
            value = prefs.getString(getKey(), (String) getDefaultValue(cls));
        }
        if (cls == Integer.class) {
            value = prefs.getInt(getKey(), (Integer) getDefaultValue(cls));
        }

        AppLog.debug(key + ":" + value);

        if (value == null) throw new UnsupportedOperationException("Not supported class: " + cls);
        return cls.cast(value);
    }

    public String getKey() {
        if (key == null) key = name().toLowerCase();
        return key;
    }

    /**
     * One call emits three times, twice inside setValueAndPersist and once here; the 100 ms
     * debounce in observeChanges collapses these into one event for subscribers.
     */
    public void setValue(Object pValue, Class pClass) {
        AppLog.debug(name() + ":" + pValue);
        setValueAndPersist(pValue, pClass, false);
        notifyListeners(this);
    }

    /**
     * Only Integer and Boolean can be written; commit writes synchronously, while apply updates
     * memory at once and writes to disk in the background.
     */
    public void setValueAndPersist(Object value, Class pClass, boolean immediatelyPersist) {
        SharedPreferences.Editor editor = null;
        if (pClass == Integer.class) {
            editor = prefs.edit().putInt(getKey(), (Integer) value);
            notifyListeners(this);
        } else if (pClass == Boolean.class) {
            editor = prefs.edit().putBoolean(getKey(), (Boolean) value);
            notifyListeners(this);
        } else
            throw new IllegalStateException("Not supported class: " + pClass);
        if (immediatelyPersist)
            editor.commit();
        else
            editor.apply();

        notifyListeners(this);
    }

    /**
     * NIGHT_MODE, for example, reads p_night_mode_defaultValue. The converted value is cached with
     * the class of the first successful call, so later calls must pass the same class; a missing
     * resource returns null and is not cached.
     */
    public <T> T getDefaultValue(Class<T> cls) {
        if (cachedDefault == null) {
            int resourceId = getResourceId("p_" + name().toLowerCase() + "_defaultValue", "string");
            if (resourceId != 0) {
                String defaultValue = app.getString(resourceId);
                if (cls == Boolean.class) {
                    cachedDefault = Boolean.valueOf(defaultValue);
                } else if (cls == String.class) {
                    cachedDefault = defaultValue;
                } else if (cls == Integer.class) {
                    cachedDefault = Integer.valueOf(defaultValue);
                } else throw new UnsupportedOperationException("Not supported class: " + cls);
            } else return null;
        }
        return cls.cast(cachedDefault);
    }

    public String getTitle() {
        if (cachedTitle == null) {
            int titleId = getResourceId("p_" + name().toLowerCase() + "_title", "string");
            if (titleId != 0) {
                cachedTitle = app.getString(titleId);
            } else return "";
        }
        return cachedTitle;
    }

    public String getSummary() {
        if (cachedSummary == null) {
            int summaryId = getResourceId("p_" + name().toLowerCase() + "_summary", "string");
            if (summaryId != 0) {
                cachedSummary = app.getString(summaryId);
            } else return "";
        }
        return cachedSummary;
    }

    public String getCurrentSummary() {
        // The resource name includes the current value, so a Boolean setting holding true looks up
        // p_<key>_true. The result replaces cachedSummary, so getSummary returns it until
        // clearCache.
        int summaryId = getResourceId("p_" + name().toLowerCase() + "_" + getValue(valueClass), "string");
        if (summaryId != 0) {
            cachedSummary = app.getString(summaryId);
        } else return "";
        return cachedSummary;
    }

    /**
     * Writes the resource default with commit, so it is on disk before the call returns.
     */
    @SuppressLint("CommitPrefEdits")
    public void persistDefault() {
        if (valueClass == Boolean.class) {
            prefs.edit().putBoolean(getKey(), (Boolean) getDefaultValue(valueClass)).commit();
        } else if (valueClass == String.class) {
            prefs.edit().putString(getKey(), (String) getDefaultValue(valueClass)).commit();
        } else if (valueClass == Integer.class) {
            prefs.edit().putInt(getKey(), (Integer) getDefaultValue(valueClass)).commit();
        } else throw new UnsupportedOperationException("Not supported class: " + valueClass);
    }

    public void setDefaultIfAbsent() {
        // Check if prefs contains value
        if (!prefs.contains(getKey()))
            persistDefault();
    }

    public Observable<AppPreference> observeChanges() {
        ensureSubject();
        // Each call returns a new debounced view of the shared subject; the BehaviorSubject
        // replays its latest item, initially the constant itself, to each new subscriber, and
        // debounce passes an item only after 100 ms with no newer one.
        return changes.debounce(100, TimeUnit.MILLISECONDS).asObservable();
    }

    /**
     * Creating the subject first keeps this emission, so it is replayed to later subscribers even
     * if none exist yet.
     */
    public void notifyChanged() {
        ensureSubject();
        notifyListeners(this);
    }

    public void clearCache() {
        cachedDefault = null;
        cachedTitle = null;
        cachedSummary = null;
    }
}
