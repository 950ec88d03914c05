/*
 * A Dagger MembersInjector that fills MainService's package-private fields from sixteen providers.
 * create and the constructor only store the providers. injectMembers calls get() on each provider
 * once per call and assigns the result to one field, so every injected field of MainService is set
 * in a single pass. Several provider names differ from the field they fill, and the assignments in
 * injectMembers are the only guide to which provider feeds which field.
 */
package com.example.denis.contactsearch.service;

import android.app.backup.BackupManager;

import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.audio.SoundPlayer;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.caller.CallStateHolder;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.connection.ContactsRepository;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.location.LocationTracker;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.speech2.TtsManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Holds one provider per injected field. The provider fields are final and set only in the
 * constructor.
 */
public final class MainService_MembersInjector implements MembersInjector<MainService> {
  private final Provider<HeadsetReceiver> headsetReceiverProvider;
  private final Provider<HandsFreeService> modeControllerProvider;
  private final Provider<ConnectionMonitor> bluetoothStateProvider;
  private final Provider<SpeechRecognizer2> speechRecognizerProvider;
  private final Provider<SearchPresenter> recognitionSenderProvider;
  private final Provider<TtsManager> textToSpeechProvider;
  private final Provider<AudioVolumeController> audioControllerProvider;
  private final Provider<CallInitiator> callerControllerProvider;
  private final Provider<SoundPlayer> voiceControllerProvider;
  private final Provider<ContactsRepository> connectionControllerProvider;
  private final Provider<CallLogLoader> notificationControllerProvider;
  private final Provider<ContactRepository<Contact>> contactRepositoryProvider;
  private final Provider<CallStateHolder> phoneStateProviderProvider;
  private final Provider<StorIOSQLite> storageProvider;
  private final Provider<BackupManager> backupManagerProvider;
  private final Provider<LocationTracker> carModeDetectorProvider;

  /**
   * Parameters arrive in a fixed order that create repeats exactly. Swapping two providers of the
   * same type would compile but fill the wrong field.
   */
  public MainService_MembersInjector(
      Provider<HeadsetReceiver> headsetReceiverProvider,
      Provider<HandsFreeService> modeControllerProvider,
      Provider<ConnectionMonitor> bluetoothStateProvider,
      Provider<SpeechRecognizer2> speechRecognizerProvider,
      Provider<SearchPresenter> recognitionSenderProvider,
      Provider<TtsManager> textToSpeechProvider,
      Provider<AudioVolumeController> audioControllerProvider,
      Provider<CallInitiator> callerControllerProvider,
      Provider<SoundPlayer> voiceControllerProvider,
      Provider<ContactsRepository> connectionControllerProvider,
      Provider<CallLogLoader> notificationControllerProvider,
      Provider<ContactRepository<Contact>> contactRepositoryProvider,
      Provider<CallStateHolder> phoneStateProviderProvider,
      Provider<StorIOSQLite> storageProvider,
      Provider<BackupManager> backupManagerProvider,
      Provider<LocationTracker> carModeDetectorProvider) {
    // Each assert checks only when Java assertions are enabled. Otherwise a null provider is
    // stored silently and fails at get() inside injectMembers.
    assert headsetReceiverProvider != null;
    this.headsetReceiverProvider = headsetReceiverProvider;
    assert modeControllerProvider != null;
    this.modeControllerProvider = modeControllerProvider;
    assert bluetoothStateProvider != null;
    this.bluetoothStateProvider = bluetoothStateProvider;
    assert speechRecognizerProvider != null;
    this.speechRecognizerProvider = speechRecognizerProvider;
    assert recognitionSenderProvider != null;
    this.recognitionSenderProvider = recognitionSenderProvider;
    assert textToSpeechProvider != null;
    this.textToSpeechProvider = textToSpeechProvider;
    assert audioControllerProvider != null;
    this.audioControllerProvider = audioControllerProvider;
    assert callerControllerProvider != null;
    this.callerControllerProvider = callerControllerProvider;
    assert voiceControllerProvider != null;
    this.voiceControllerProvider = voiceControllerProvider;
    assert connectionControllerProvider != null;
    this.connectionControllerProvider = connectionControllerProvider;
    assert notificationControllerProvider != null;
    this.notificationControllerProvider = notificationControllerProvider;
    assert contactRepositoryProvider != null;
    this.contactRepositoryProvider = contactRepositoryProvider;
    assert phoneStateProviderProvider != null;
    this.phoneStateProviderProvider = phoneStateProviderProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert backupManagerProvider != null;
    this.backupManagerProvider = backupManagerProvider;
    assert carModeDetectorProvider != null;
    this.carModeDetectorProvider = carModeDetectorProvider;
  }

  /**
   * Static factory that forwards its sixteen arguments unchanged, in the same order, to the
   * constructor.
   */
  public static MembersInjector<MainService> create(
      Provider<HeadsetReceiver> headsetReceiverProvider,
      Provider<HandsFreeService> modeControllerProvider,
      Provider<ConnectionMonitor> bluetoothStateProvider,
      Provider<SpeechRecognizer2> speechRecognizerProvider,
      Provider<SearchPresenter> recognitionSenderProvider,
      Provider<TtsManager> textToSpeechProvider,
      Provider<AudioVolumeController> audioControllerProvider,
      Provider<CallInitiator> callerControllerProvider,
      Provider<SoundPlayer> voiceControllerProvider,
      Provider<ContactsRepository> connectionControllerProvider,
      Provider<CallLogLoader> notificationControllerProvider,
      Provider<ContactRepository<Contact>> contactRepositoryProvider,
      Provider<CallStateHolder> phoneStateProviderProvider,
      Provider<StorIOSQLite> storageProvider,
      Provider<BackupManager> backupManagerProvider,
      Provider<LocationTracker> carModeDetectorProvider) {
    return new MainService_MembersInjector(
        headsetReceiverProvider,
        modeControllerProvider,
        bluetoothStateProvider,
        speechRecognizerProvider,
        recognitionSenderProvider,
        textToSpeechProvider,
        audioControllerProvider,
        callerControllerProvider,
        voiceControllerProvider,
        connectionControllerProvider,
        notificationControllerProvider,
        contactRepositoryProvider,
        phoneStateProviderProvider,
        storageProvider,
        backupManagerProvider,
        carModeDetectorProvider);
  }

  @Override
  public void injectMembers(MainService instance) {
    // A null target fails at once with a message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // headsetReceiver is assigned first, but the assignment order has no effect on MainService,
    // which reads these fields only after injection returns.
    instance.headsetReceiver = headsetReceiverProvider.get();
    instance.modeController = modeControllerProvider.get();
    instance.bluetoothState = bluetoothStateProvider.get();
    instance.speechRecognizer = speechRecognizerProvider.get();
    // recognitionSenderProvider supplies the searchPresenter field.
    instance.searchPresenter = recognitionSenderProvider.get();
    instance.textToSpeech = textToSpeechProvider.get();
    instance.audioController = audioControllerProvider.get();
    // callerControllerProvider supplies callInitiator, and voiceControllerProvider on the next
    // line supplies soundPlayer.
    instance.callInitiator = callerControllerProvider.get();
    instance.soundPlayer = voiceControllerProvider.get();
    // connectionControllerProvider supplies contactsRepository, and notificationControllerProvider
    // on the next line supplies callLogLoader.
    instance.contactsRepository = connectionControllerProvider.get();
    instance.callLogLoader = notificationControllerProvider.get();
    instance.contactRepository = contactRepositoryProvider.get();
    instance.phoneStateProvider = phoneStateProviderProvider.get();
    instance.storage = storageProvider.get();
    instance.backupManager = backupManagerProvider.get();
    // carModeDetector is assigned last. MainService's speed pipelines use it right after
    // injection.
    instance.carModeDetector = carModeDetectorProvider.get();
  }
}
