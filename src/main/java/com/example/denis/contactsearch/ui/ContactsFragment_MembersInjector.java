/*
 * Dagger members injector that fills the dependency fields of an existing ContactsFragment. The
 * constructor, or the static create factory, keeps eight providers, and nothing is fetched until
 * injectMembers runs. Each injectMembers call first rejects a null fragment and passes the toaster
 * provider to BaseFragment_MembersInjector. It then calls get() on every provider and writes each
 * result straight into a fragment field, so those fields cannot be private. Providers are read
 * again on every call, so injecting the same fragment twice reads all eight again.
 */
package com.example.denis.contactsearch.ui;

import com.example.denis.contactsearch.activity.BaseFragment_MembersInjector;
import com.example.denis.contactsearch.adapters.Toaster;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContactsFragment_MembersInjector implements MembersInjector<ContactsFragment> {
    /**
     * Providers are stored rather than their values, so fetching each dependency is put off until
     * injectMembers and repeated on each call.
     */
    private final Provider<Toaster> toasterProvider;
    private final Provider<ContactRepository<Contact>> contactRepoProvider;
    private final Provider<SearchPresenter> searchPresenterProvider;
    private final Provider<SpeechRecognizer2> speechRecognizerProvider;
    private final Provider<CallInitiator> callInitiatorProvider;
    private final Provider<RecognitionState> recognitionStateProvider;
    private final Provider<HandsFreeService> handsFreeServiceProvider;
    private final Provider<CallLogLoader> callLogLoaderProvider;

    public ContactsFragment_MembersInjector(
            Provider<Toaster> toasterProvider,
            Provider<ContactRepository<Contact>> contactRepoProvider,
            Provider<SearchPresenter> searchPresenterProvider,
            Provider<SpeechRecognizer2> speechRecognizerProvider,
            Provider<CallInitiator> callInitiatorProvider,
            Provider<RecognitionState> recognitionStateProvider,
            Provider<HandsFreeService> handsFreeServiceProvider,
            Provider<CallLogLoader> callLogLoaderProvider) {
        // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
        // stored silently and fails with a NullPointerException at its first get() inside
        // injectMembers.
        assert toasterProvider != null;
        this.toasterProvider = toasterProvider;
        assert contactRepoProvider != null;
        this.contactRepoProvider = contactRepoProvider;
        assert searchPresenterProvider != null;
        this.searchPresenterProvider = searchPresenterProvider;
        assert speechRecognizerProvider != null;
        this.speechRecognizerProvider = speechRecognizerProvider;
        assert callInitiatorProvider != null;
        this.callInitiatorProvider = callInitiatorProvider;
        assert recognitionStateProvider != null;
        this.recognitionStateProvider = recognitionStateProvider;
        assert handsFreeServiceProvider != null;
        this.handsFreeServiceProvider = handsFreeServiceProvider;
        assert callLogLoaderProvider != null;
        this.callLogLoaderProvider = callLogLoaderProvider;
    }

    /**
     * Static factory that adds nothing beyond the constructor and returns the injector typed as
     * the MembersInjector interface.
     */
    public static MembersInjector<ContactsFragment> create(
            Provider<Toaster> toasterProvider,
            Provider<ContactRepository<Contact>> contactRepoProvider,
            Provider<SearchPresenter> searchPresenterProvider,
            Provider<SpeechRecognizer2> speechRecognizerProvider,
            Provider<CallInitiator> callInitiatorProvider,
            Provider<RecognitionState> recognitionStateProvider,
            Provider<HandsFreeService> handsFreeServiceProvider,
            Provider<CallLogLoader> callLogLoaderProvider) {
        return new ContactsFragment_MembersInjector(toasterProvider, contactRepoProvider, searchPresenterProvider, speechRecognizerProvider, callInitiatorProvider, recognitionStateProvider, handsFreeServiceProvider, callLogLoaderProvider);
    }

    @Override
    public void injectMembers(ContactsFragment instance) {
        // A null fragment fails at once with an explicit message, instead of a
        // NullPointerException from the first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The base-class injection runs first and is handed the provider itself, not a value;
            // toaster is also assigned directly at the end of this block.
            BaseFragment_MembersInjector.injectToaster(instance, this.toasterProvider);
            instance.contactRepo = this.contactRepoProvider.get();
            // Fields are matched by type, not by name: presenceTracker takes RecognitionState.
            instance.searchPresenter = this.searchPresenterProvider.get();
            instance.recognizer = this.speechRecognizerProvider.get();
            instance.callInitiator = this.callInitiatorProvider.get();
            instance.presenceTracker = this.recognitionStateProvider.get();
            instance.handsFreeService = this.handsFreeServiceProvider.get();
            instance.callLogLoader = this.callLogLoaderProvider.get();
            // The toaster provider is read a second time here, after the base injector has already
            // received it, so this is the last write to instance.toaster made by this method.
            instance.toaster = this.toasterProvider.get();
        }
    }
}
