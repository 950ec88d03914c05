/*
 * Fills the dependency fields of a ContactDialCommand from Dagger providers. The constructor, or
 * create which forwards to it, keeps each provider in a final field without calling it.
 * injectMembers later calls get() on every provider and writes each result into the matching
 * command field, with callLogLoader last. Because providers rather than values are held, each
 * injectMembers call asks every provider again, and whether two commands share an object depends
 * on that provider's own scope.
 */
package com.example.denis.contactsearch.command;

import android.app.Application;
import android.content.Context;

import com.example.denis.contactsearch.activity.FinishEvents;
import com.example.denis.contactsearch.activity.MicState;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.caller.CallStateHolder;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.contacts.PhoneTypeLoader;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.speech2.TtsManager;
import com.example.denis.contactsearch.power.WakeLockManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the fifteen injected fields of a ContactDialCommand. This is one more than
 * WhatsAppCallCommandMembersInjector; the extra one is callLogLoader.
 */
public final class ContactDialCommandMembersInjector implements
    MembersInjector<ContactDialCommand> {
  /**
   * Providers pair with target fields by position, not by name: this one fills
   * instance.recognizer, prefsProvider fills tts, contextProvider fills context, settingsProvider
   * fills wakeLockManager, and so on down to contactRepositoryProvider, which fills callLogLoader.
   */
  @SuppressWarnings("NullableProblems")
  private final Provider<SpeechRecognizer2> storeProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<TtsManager> prefsProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<Context> contextProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<WakeLockManager> settingsProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<FinishEvents> activityProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<ConnectionMonitor> dialerProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<HeadsetReceiver> searchProvider;

  /**
   * Keyed on the parameterized type ContactRepository<Contact>, so only a binding for exactly that
   * generic type can satisfy it; this provider fills instance.contacts.
   */
  @SuppressWarnings("NullableProblems")
  private final Provider<ContactRepository<Contact>>
      repositoryProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<Application> applicationProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<CallStateHolder> callerProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<CallInitiator> callerStoreProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<HandsFreeService> serviceProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<PhoneTypeLoader> eventProvider;

  @SuppressWarnings("NullableProblems")
  private final Provider<MicState> activityStoreProvider;

  /**
   * Last parameter of both the constructor and create, so a caller passing providers by position
   * must put the CallLogLoader provider here, after the MicState one.
   */
  @SuppressWarnings("NullableProblems")
  private final Provider<CallLogLoader> contactRepositoryProvider;

  /**
   * Only stores the providers; no get() is called here, so building the injector creates none of
   * the dependencies.
   */
  public ContactDialCommandMembersInjector(
      Provider<SpeechRecognizer2> storeProvider,
      Provider<TtsManager> prefsProvider,
      Provider<Context> contextProvider,
      Provider<WakeLockManager> settingsProvider,
      Provider<FinishEvents> activityProvider,
      Provider<ConnectionMonitor> dialerProvider,
      Provider<HeadsetReceiver> searchProvider,
      Provider<ContactRepository<Contact>> repositoryProvider,
      Provider<Application> applicationProvider,
      Provider<CallStateHolder> callerProvider,
      Provider<CallInitiator> callerStoreProvider,
      Provider<HandsFreeService> serviceProvider,
      Provider<PhoneTypeLoader> eventProvider,
      Provider<MicState> activityStoreProvider,
      Provider<CallLogLoader> contactRepositoryProvider) {
    // These asserts take effect only when assertions are enabled at runtime; otherwise a null
    // provider is stored as is and fails later with a NullPointerException at its get() call in
    // injectMembers.
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert dialerProvider != null;
    this.dialerProvider = dialerProvider;
    assert searchProvider != null;
    this.searchProvider = searchProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert callerProvider != null;
    this.callerProvider = callerProvider;
    assert callerStoreProvider != null;
    this.callerStoreProvider = callerStoreProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert eventProvider != null;
    this.eventProvider = eventProvider;
    assert activityStoreProvider != null;
    this.activityStoreProvider = activityStoreProvider;
    assert contactRepositoryProvider != null;
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  /**
   * Static factory that passes its arguments to the constructor in the same order and returns the
   * result as a MembersInjector, so callers depend only on the interface.
   */
  public static MembersInjector<ContactDialCommand> create(
      Provider<SpeechRecognizer2> storeProvider,
      Provider<TtsManager> prefsProvider,
      Provider<Context> contextProvider,
      Provider<WakeLockManager> settingsProvider,
      Provider<FinishEvents> activityProvider,
      Provider<ConnectionMonitor> dialerProvider,
      Provider<HeadsetReceiver> searchProvider,
      Provider<ContactRepository<Contact>>
          repositoryProvider,
      Provider<Application> applicationProvider,
      Provider<CallStateHolder> callerProvider,
      Provider<CallInitiator> callerStoreProvider,
      Provider<HandsFreeService> serviceProvider,
      Provider<PhoneTypeLoader> eventProvider,
      Provider<MicState> activityStoreProvider,
      Provider<CallLogLoader> contactRepositoryProvider) {
    return new ContactDialCommandMembersInjector(
        storeProvider,
        prefsProvider,
        contextProvider,
        settingsProvider,
        activityProvider,
        dialerProvider,
        searchProvider,
        repositoryProvider,
        applicationProvider,
        callerProvider,
        callerStoreProvider,
        serviceProvider,
        eventProvider,
        activityStoreProvider,
        contactRepositoryProvider);
  }

  @Override
  public void injectMembers(ContactDialCommand instance) {
    // A null target is rejected before any provider is asked for a value, so no dependency is
    // created for an injection that cannot happen.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in the same order as the provider fields; if a get() throws, the fields
    // assigned before it stay set and the later ones, including callLogLoader, stay unset.
    instance.recognizer = storeProvider.get();
    instance.tts = prefsProvider.get();
    instance.context = contextProvider.get();
    instance.wakeLockManager = settingsProvider.get();
    instance.finishEvents = activityProvider.get();
    instance.connectionMonitor = dialerProvider.get();
    instance.headsetReceiver = searchProvider.get();
    // Typed as ContactRepository<Contact>; ContactDialCommand publishes through this field.
    instance.contacts = repositoryProvider.get();
    instance.application = applicationProvider.get();
    instance.phoneCallEvents = callerProvider.get();
    instance.callInitiator = callerStoreProvider.get();
    instance.handsFreeService = serviceProvider.get();
    instance.phoneTypeLoader = eventProvider.get();
    instance.appState = activityStoreProvider.get();
    // Only this injector sets callLogLoader; ContactDialCommand.performCommand reads it immediately
    // through observeCalls.
    instance.callLogLoader = contactRepositoryProvider.get();
  }
}
