/*
 * Supplies SpeechRecognizer2 instances to Dagger: each get() pulls an Application, a
 * ConnectionMonitor and a ContactsRepository from the three providers and hands them to the
 * module's provideContactsLoader. create() and the constructor only store the module and the
 * providers, so nothing is built until get() runs. The static $assertionsOff is set to true, so
 * every constructor check passes and the arguments are stored as given, null included.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;

import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.connection.ContactsRepository;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppProvidesFactory implements Factory {
    private static final boolean $assertionsOff;
    private final AppModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ConnectionMonitor> settingsProvider;
    private final Provider<ContactsRepository> storageProvider;

    static {
        $assertionsOff = true;
    }

    public AppProvidesFactory(AppModule paramAppModule, Provider<Application> paramProvider1, Provider<ConnectionMonitor> paramProvider2, Provider<ContactsRepository> paramProvider3) {
        // Each nested check short-circuits on $assertionsOff, so while it stays true no
        // AssertionError branch below is reached.
        if (($assertionsOff) || (paramAppModule != null)) {
            this.module = paramAppModule;
            if (($assertionsOff) || (paramProvider1 != null)) {
                this.applicationProvider = paramProvider1;
                if (($assertionsOff) || (paramProvider2 != null)) {
                    this.settingsProvider = paramProvider2;
                    if (($assertionsOff) || (paramProvider3 != null)) {
                        this.storageProvider = paramProvider3;
                        return;
                    }
                    throw new AssertionError();
                } else {
                    throw new AssertionError();
                }
            } else {
                throw new AssertionError();
            }
        } else {
            throw new AssertionError();
        }
    }

    public static Factory<SpeechRecognizer2> create(AppModule paramAppModule, Provider<Application> paramProvider1, Provider<ConnectionMonitor> paramProvider2, Provider<ContactsRepository> paramProvider3) {
        return new AppProvidesFactory(paramAppModule, paramProvider1, paramProvider2, paramProvider3);
    }

    /**
     * The providers are queried on every call rather than at construction, so each call passes
     * whatever they currently return; a null from provideContactsLoader makes checkNotNull throw
     * with the message shown.
     */
    public SpeechRecognizer2 provide() {
        return Preconditions.checkNotNull(this.module.provideContactsLoader(this.applicationProvider.get(), this.settingsProvider.get(), this.storageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }
}
