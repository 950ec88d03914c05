package com.example.denis.contactsearch.preference;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Fills AppPreference's package-private app and prefs fields. The asserts only run when assertions
 * are enabled; a null instance is always rejected.
 */
public final class AppPreferenceInjector implements a.a_2<AppPreference> {
    private final javax.a.a_2<Application> appProvider;
    private final javax.a.a_2<SharedPreferences> prefsProvider;

    public AppPreferenceInjector(javax.a.a_2<Application> appProvider, javax.a.a_2<SharedPreferences> prefsProvider) {
        assert appProvider != null;
        this.appProvider = appProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static a.a_2<AppPreference> create(javax.a.a_2<Application> appProvider, javax.a.a_2<SharedPreferences> prefsProvider) {
        return new AppPreferenceInjector(appProvider, prefsProvider);
    }

    @Override
    public void a(AppPreference instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Both fields are read by every AppPreference method, so they must be set before any of
        // them runs.
        instance.app = appProvider.b();
        instance.prefs = prefsProvider.b();
    }
}
