/*
 * Starts the app process: onCreate turns on crash reporting, builds the single AppComponent that
 * getComponent returns, schedules one-time preference defaults and applies the stored night mode.
 * The SharedPreferences flag notInitPref keeps the defaults from being written more than once.
 * Each configuration change clears every AppPreference cache.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatDelegate;

import com.borisenkoda.voicebutton2plus.R;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.adapters.AppLog;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MyApp extends Application {

    /**
     * Stays null until onCreate assigns it, so getComponent returns null if called earlier.
     */
    private static AppComponent component;

    public static AppComponent getComponent() {
        return component;
    }


    /**
     * Compares against the localized auto and off strings. Any other value, including the same
     * word from another locale, selects MODE_NIGHT_YES, and a null itemSelect throws
     * NullPointerException.
     */
    public static void applyNightMode(String itemSelect, Context context) {
        int nightMode;
        if (itemSelect.equals(context.getString(R.string.auto))) {
            nightMode = AppCompatDelegate.MODE_NIGHT_AUTO;
        } else if (itemSelect.equals(context.getString(R.string.off))) {
            nightMode = AppCompatDelegate.MODE_NIGHT_NO;
        } else {
            nightMode = AppCompatDelegate.MODE_NIGHT_YES;
        }
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    private void refreshSettings() {
        for (AppPreference appPreference : AppPreference.values()) {
            appPreference.clearCache();
        }
    }

    private void initializeFirstRunSettings() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Checked here and again inside onNext, so the defaults are skipped if the flag was
        // cleared during the three-second wait.
        if (prefs.getBoolean("notInitPref", true)) {
            // delay runs the wait off the calling thread, and observeOn brings onNext back to the
            // main thread.
            Observable.just(true)
                    .delay(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {AppLog.logException(e);}

                        @Override
                        public void onNext(Object fresh) {
                            if (prefs.getBoolean("notInitPref", true)) {
                                for (AppPreference appPreference : AppPreference.values()) {
                                    appPreference.setDefaultIfAbsent();
                                }
                                // apply writes to disk in the background, but the in-memory value
                                // changes at once, so the check above sees false on every later
                                // launch.
                                prefs.edit().putBoolean("notInitPref", false).apply();
                            }
                        }
                    });
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.debug(newConfig);
        refreshSettings();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug();
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(false).build())
                .build();
        Fabric.with(this, crashlyticsKit);

        // initialize the DI component
        component = DaggerAppComponent.builder()
                .setAppModule(new AppModule(this))
                .build();
        initializeFirstRunSettings();
        // On a first run this line executes about three seconds before the deferred defaults are
        // written.
        applyNightMode(AppPreference.NIGHT_MODE.getValue(String.class), getApplicationContext());
    }
}
