/*
 * Dagger members injector for CallLogLoader. injectMembers copies an Application and a
 * ContactRepository from the two providers into the loader's package-private fields, which
 * loadCallLog reads. create is a static shortcut to the constructor.
 */
package com.example.denis.contactsearch.contacts;

import android.app.Application;

import com.example.denis.contactsearch.model.Contact;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallLogLoaderFactory implements MembersInjector<CallLogLoader> {
    private final Provider<Application> applicationProvider;
    private final Provider<ContactRepository<Contact>> repositoryContactProvider;

    public CallLogLoaderFactory(Provider<Application> applicationProvider, Provider<ContactRepository<Contact>> repositoryContactProvider) {
        // Null providers are rejected only when assertions are enabled for this class; otherwise a
        // null is stored and fails later at get().
        if ((CallLogLoaderFactory.class.desiredAssertionStatus()) && (applicationProvider == null))
            throw new AssertionError();
        this.applicationProvider = applicationProvider;
        if ((CallLogLoaderFactory.class.desiredAssertionStatus()) && (repositoryContactProvider == null))
            throw new AssertionError();
        this.repositoryContactProvider = repositoryContactProvider;
    }

    public static MembersInjector<CallLogLoader> create(Provider<Application> applicationProvider, Provider<ContactRepository<Contact>> repositoryContactProvider) {
        return new CallLogLoaderFactory(applicationProvider, repositoryContactProvider);
    }

    @Override
    public void injectMembers(CallLogLoader instance) {
        if (instance == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        // Each call asks the providers again, so whether loaders share instances depends on how
        // the providers are scoped.
        instance.application = applicationProvider.get();
        instance.contactRepository = repositoryContactProvider.get();
    }

}
