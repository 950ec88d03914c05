/*
 * Dagger members injector that sets PhoneTypeLoader's context from a provider; create wraps the
 * constructor.
 */
package com.example.denis.contactsearch.contacts;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneTypeLoaderFactory implements MembersInjector<PhoneTypeLoader> {
    private final Provider<Context> contextProvider;

    public PhoneTypeLoaderFactory(Provider<Context> contextProvider) {
        // The null-provider check runs only when assertions are enabled for this class.
        if ((PhoneTypeLoaderFactory.class.desiredAssertionStatus()) && (contextProvider == null))
            throw new AssertionError();
        this.contextProvider = contextProvider;
    }

    public static MembersInjector<PhoneTypeLoader> create(Provider<Context> contextProvider) {
        return new PhoneTypeLoaderFactory(contextProvider);
    }

    @Override
    public void injectMembers(PhoneTypeLoader instance) {
        if (instance == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        // Calls get() on each injection, so whether loaders share a context depends on the
        // provider's scope.
        instance.context = contextProvider.get();
    }

}
