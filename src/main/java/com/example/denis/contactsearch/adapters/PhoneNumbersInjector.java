/*
 * Dagger members injector that fills PhoneNumbers.app from an Application provider. The provider
 * is called on every injectMembers, and a null target throws NullPointerException.
 */
package com.example.denis.contactsearch.adapters;

import android.app.Application;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhoneNumbersInjector implements MembersInjector<PhoneNumbers> {
    private final Provider<Application> appProvider;

    public PhoneNumbersInjector(Provider<Application> appProvider) {
        // Checked only when Java assertions are enabled.
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    public static MembersInjector<PhoneNumbers> create(Provider<Application> appProvider) {
        return new PhoneNumbersInjector(appProvider);
    }

    @Override
    public void injectMembers(PhoneNumbers instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.app = appProvider.get();
    }
}
