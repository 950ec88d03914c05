/*
 * Dagger members injector for ContactSearchCommand. It keeps one Provider for each of fourteen
 * fields, seven inherited from BaseCommand and seven declared by the command, and injectMembers
 * asks each provider once and writes the value straight into its field. The command's constructor
 * relies on this finishing before it touches phoneTypeLoader, contacts, phoneCallEvents and
 * appState.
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
import com.example.denis.contactsearch.power.WakeLockManager;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.speech2.TtsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContactSearchCommand_MembersInjector implements MembersInjector<ContactSearchCommand> {
  /**
   * A provider's name says nothing about what it supplies: contactsProvider yields the recognizer,
   * speechProvider the TTS, settingsProvider the wakeLockManager, activityProvider finishEvents,
   * aliasProvider connectionMonitor and hostProvider headsetReceiver.
   */
  private final Provider<SpeechRecognizer2> contactsProvider;
  private final Provider<TtsManager> speechProvider;
  private final Provider<Context> contextProvider;
  private final Provider<WakeLockManager> settingsProvider;
  private final Provider<FinishEvents> activityProvider;
  private final Provider<ConnectionMonitor> aliasProvider;
  private final Provider<HeadsetReceiver> hostProvider;
  /**
   * contactStoreProvider yields contacts, receiverProvider phoneCallEvents, callProvider
   * callInitiator, serviceProvider handsFreeService, eventProvider phoneTypeLoader and
   * navigatorProvider appState.
   */
  private final Provider<ContactRepository<Contact>> contactStoreProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<CallStateHolder> receiverProvider;
  private final Provider<CallInitiator> callProvider;
  private final Provider<HandsFreeService> serviceProvider;
  private final Provider<PhoneTypeLoader> eventProvider;
  private final Provider<MicState> navigatorProvider;

  /**
   * Stores each provider without calling it; values are fetched only in injectMembers, once per
   * injected instance.
   */
  public ContactSearchCommand_MembersInjector(
      Provider<SpeechRecognizer2> contactsProvider,
      Provider<TtsManager> speechProvider,
      Provider<Context> contextProvider,
      Provider<WakeLockManager> settingsProvider,
      Provider<FinishEvents> activityProvider,
      Provider<ConnectionMonitor> aliasProvider,
      Provider<HeadsetReceiver> hostProvider,
      Provider<ContactRepository<Contact>> contactStoreProvider,
      Provider<Application> applicationProvider,
      Provider<CallStateHolder> receiverProvider,
      Provider<CallInitiator> callProvider,
      Provider<HandsFreeService> serviceProvider,
      Provider<PhoneTypeLoader> eventProvider,
      Provider<MicState> navigatorProvider) {
    // assert statements run only when assertions are enabled, which Android does not do by
    // default, so a null provider would otherwise fail later, at its get call in injectMembers.
    assert contactsProvider != null;
    this.contactsProvider = contactsProvider;
    assert speechProvider != null;
    this.speechProvider = speechProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert aliasProvider != null;
    this.aliasProvider = aliasProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert contactStoreProvider != null;
    this.contactStoreProvider = contactStoreProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert receiverProvider != null;
    this.receiverProvider = receiverProvider;
    assert callProvider != null;
    this.callProvider = callProvider;

    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert eventProvider != null;
    this.eventProvider = eventProvider;

    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * Passes its arguments on in the same order; since every Provider here has a different type
   * argument, swapping two of them fails to compile rather than injecting the wrong object.
   */
  public static MembersInjector<ContactSearchCommand> create(
      Provider<SpeechRecognizer2> contactsProvider,
      Provider<TtsManager> speechProvider,
      Provider<Context> contextProvider,
      Provider<WakeLockManager> settingsProvider,
      Provider<FinishEvents> activityProvider,
      Provider<ConnectionMonitor> aliasProvider,
      Provider<HeadsetReceiver> hostProvider,
      Provider<ContactRepository<Contact>> contactStoreProvider,
      Provider<Application> applicationProvider,
      Provider<CallStateHolder> receiverProvider,
      Provider<CallInitiator> callProvider,
      Provider<HandsFreeService> serviceProvider,
      Provider<PhoneTypeLoader> eventProvider,
      Provider<MicState> navigatorProvider) {
    return new ContactSearchCommand_MembersInjector(
          contactsProvider,
        speechProvider,
        contextProvider,
        settingsProvider,
        activityProvider,
        aliasProvider,
        hostProvider,
        contactStoreProvider,
        applicationProvider,
        receiverProvider,
        callProvider,
        serviceProvider,
        eventProvider,
        navigatorProvider);
  }

  @Override
  public void injectMembers(ContactSearchCommand instance) {
    // A null instance fails before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The first seven assignments fill fields inherited from BaseCommand; none of these lines
    // reads another field, so their order carries no meaning.
    instance.recognizer = contactsProvider.get();
    instance.tts = speechProvider.get();
    instance.context = contextProvider.get();
    instance.wakeLockManager = settingsProvider.get();
    instance.finishEvents = activityProvider.get();
    instance.connectionMonitor = aliasProvider.get();
    instance.headsetReceiver = hostProvider.get();
    // From here on the fields are the command's own; its constructor uses contacts,
    // phoneCallEvents, phoneTypeLoader and appState right after injection, so each must come back
    // non-null.
    instance.contacts = contactStoreProvider.get();
    instance.application = applicationProvider.get();
    instance.phoneCallEvents = receiverProvider.get();

    instance.callInitiator = callProvider.get();

    instance.handsFreeService = serviceProvider.get();
    instance.phoneTypeLoader = eventProvider.get();
    instance.appState = navigatorProvider.get();
              }
}
