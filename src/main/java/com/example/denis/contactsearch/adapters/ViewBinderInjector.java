/*
 * Dagger members injector that sets ViewBinder.app from an Application provider, fetching a value
 * on every injectMembers call and rejecting a null target with NullPointerException.
 */
package com.example.denis.contactsearch.adapters;

import android.app.Application;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ViewBinderInjector implements MembersInjector<ViewBinder> {
    private final Provider<Application> appProvider;

    public ViewBinderInjector(Provider<Application> appProvider) {
        // Enforced only when Java assertions are enabled.
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    public static MembersInjector<ViewBinder> create(Provider<Application> appProvider) {
        return new ViewBinderInjector(appProvider);
    }

    @Override
    public void injectMembers(ViewBinder instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.app = appProvider.get();
    }
}
