/*
 * Fills the dependency fields of a WhatsAppCallCommand from Dagger providers, using the same
 * provider-to-field pairing as the ContactDialCommand injector but without the call-log provider.
 * The constructor and create only store the providers. injectMembers calls get() on each one in a
 * fixed order and assigns the results, so every injection asks the providers again, and the
 * provider scopes decide what is shared between commands.
 */
package com.example.denis.contactsearch.command;

import android.app.Application;
import android.content.Context;

import com.example.denis.contactsearch.activity.FinishEvents;
import com.example.denis.contactsearch.activity.MicState;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.caller.CallStateHolder;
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
 * Sets the fourteen injected fields of a WhatsAppCallCommand; it has no callLogLoader, unlike
 * ContactDialCommandMembersInjector.
 */
public final class WhatsAppCallCommandMembersInjector implements
    MembersInjector<WhatsAppCallCommand> {
  /**
   * Fields pair with targets by position: this one fills recognizer, prefsProvider fills tts,
   * settingsProvider fills wakeLockManager, and activityStoreProvider, the last, fills appState.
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
   * Bound by the generic key ContactRepository<Contact>; its value becomes instance.contacts.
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

  /**
   * Last parameter of both the constructor and create, so a caller wiring providers by position
   * must pass the MicState provider here.
   */
  @SuppressWarnings("NullableProblems")
  private final Provider<MicState> activityStoreProvider;

  /**
   * Stores each provider as given without calling it, so constructing the injector creates no
   * dependency.
   */
  public WhatsAppCallCommandMembersInjector(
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
      Provider<MicState> activityStoreProvider) {
    // Checked only when assertions are enabled at runtime; with them off, a null provider is kept
    // and the NullPointerException surfaces at its get() inside injectMembers.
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
  }

  /**
   * Forwards its arguments to the constructor in the same order and returns the result as a
   * MembersInjector, so callers see only the interface.
   */
  public static MembersInjector<WhatsAppCallCommand> create(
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
      Provider<MicState> activityStoreProvider) {
    return new WhatsAppCallCommandMembersInjector(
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
        activityStoreProvider);
  }

  @Override
  public void injectMembers(WhatsAppCallCommand instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in provider order; if a get() throws, the fields assigned before it stay set
    // and the later ones stay unset.
    instance.recognizer = storeProvider.get();
    instance.tts = prefsProvider.get();
    instance.context = contextProvider.get();
    instance.wakeLockManager = settingsProvider.get();
    instance.finishEvents = activityProvider.get();
    instance.connectionMonitor = dialerProvider.get();
    instance.headsetReceiver = searchProvider.get();
    // WhatsAppCallCommand.performCommand calls publishLookup or search on contacts, so this field
    // must be set before that method runs.
    instance.contacts = repositoryProvider.get();
    instance.application = applicationProvider.get();
    instance.phoneCallEvents = callerProvider.get();
    instance.callInitiator = callerStoreProvider.get();
    instance.handsFreeService = serviceProvider.get();
    instance.phoneTypeLoader = eventProvider.get();
    instance.appState = activityStoreProvider.get();
  }
}
