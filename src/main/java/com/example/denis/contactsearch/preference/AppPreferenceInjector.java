/*
 * Dagger members injector that sets the app and prefs fields of an AppPreference constant from two
 * providers, calling each provider once per injectMembers. Both fields must be set before the
 * constant's resource or preference lookups run, since those read them directly.
 */
package com.example.denis.contactsearch.preference;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AppPreferenceInjector implements MembersInjector<AppPreference> {
    private final Provider<Application> appProvider;
    private final Provider<SharedPreferences> prefsProvider;

    public AppPreferenceInjector(Provider<Application> appProvider, Provider<SharedPreferences> prefsProvider) {
        // These checks run only when Java assertions are enabled.
        assert appProvider != null;
        this.appProvider = appProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<AppPreference> create(Provider<Application> appProvider, Provider<SharedPreferences> prefsProvider) {
        return new AppPreferenceInjector(appProvider, prefsProvider);
    }

    @Override
    public void injectMembers(AppPreference instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.app = appProvider.get();
        instance.prefs = prefsProvider.get();
    }
}
