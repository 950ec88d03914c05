/*
 * Implements Dagger's MembersInjector for MainActivity. It keeps one Provider per injected field
 * and, in injectMembers, fills each of the nine package-private @Inject fields from its provider.
 * Some provider names differ from the fields they feed: audioControllerProvider fills soundPlayer,
 * settingsStoreProvider fills searchPresenter, and themeStoreProvider fills speechRecognizer.
 */
package com.example.denis.contactsearch.activity;

import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.audio.SoundPlayer;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.adapters.Toaster;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SoundPlayer> audioControllerProvider;

  private final Provider<AudioVolumeController> volumeControllerProvider;

  private final Provider<HandsFreeService> recognitionControllerProvider;

  private final Provider<MicState> micStateProvider;

  private final Provider<SearchPresenter> settingsStoreProvider;

  private final Provider<CallInitiator> callerEventsProvider;

  private final Provider<Toaster> toasterProvider;

  private final Provider<SpeechRecognizer2> themeStoreProvider;

  private final Provider<FinishEvents> finishEventsProvider;

  public MainActivity_MembersInjector(
      Provider<SoundPlayer> audioControllerProvider,
      Provider<AudioVolumeController> volumeControllerProvider,
      Provider<HandsFreeService> recognitionControllerProvider,
      Provider<MicState> micStateProvider,
      Provider<SearchPresenter> settingsStoreProvider,
      Provider<CallInitiator> callerEventsProvider,
      Provider<Toaster> toasterProvider,
      Provider<SpeechRecognizer2> themeStoreProvider,
      Provider<FinishEvents> finishEventsProvider) {
    // Each assert checks only when assertions are enabled; with them off, a null provider is
    // stored as is and fails later at get().
    assert audioControllerProvider != null;
    this.audioControllerProvider = audioControllerProvider;
    assert volumeControllerProvider != null;
    this.volumeControllerProvider = volumeControllerProvider;
    assert recognitionControllerProvider != null;
    this.recognitionControllerProvider = recognitionControllerProvider;
    assert micStateProvider != null;
    this.micStateProvider = micStateProvider;
    assert settingsStoreProvider != null;
    this.settingsStoreProvider = settingsStoreProvider;
    assert callerEventsProvider != null;
    this.callerEventsProvider = callerEventsProvider;
    assert toasterProvider != null;
    this.toasterProvider = toasterProvider;
    assert themeStoreProvider != null;
    this.themeStoreProvider = themeStoreProvider;
    assert finishEventsProvider != null;
    this.finishEventsProvider = finishEventsProvider;
  }

  /**
   * Arguments follow the constructor's order; each has a distinct type, so a misplaced one fails
   * to compile.
   */
  public static MembersInjector<MainActivity> create(
      Provider<SoundPlayer> audioControllerProvider,
      Provider<AudioVolumeController> volumeControllerProvider,
      Provider<HandsFreeService> recognitionControllerProvider,
      Provider<MicState> micStateProvider,
      Provider<SearchPresenter> settingsStoreProvider,
      Provider<CallInitiator> callerEventsProvider,
      Provider<Toaster> toasterProvider,
      Provider<SpeechRecognizer2> themeStoreProvider,
      Provider<FinishEvents> finishEventsProvider) {
    return new MainActivity_MembersInjector(
        audioControllerProvider,
        volumeControllerProvider,
        recognitionControllerProvider,
        micStateProvider,
        settingsStoreProvider,
        callerEventsProvider,
        toasterProvider,
        themeStoreProvider,
        finishEventsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Rejects null before touching any field.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order with one get() per provider per call. Whether two
    // activities receive the same object depends on the providers, not on this class.
    instance.soundPlayer = audioControllerProvider.get();
    instance.volumeController = volumeControllerProvider.get();
    instance.recognitionController = recognitionControllerProvider.get();
    instance.micState = micStateProvider.get();
    instance.searchPresenter = settingsStoreProvider.get();
    instance.callerEvents = callerEventsProvider.get();
    instance.toaster = toasterProvider.get();
    instance.speechRecognizer = themeStoreProvider.get();
    instance.finishEvents = finishEventsProvider.get();
  }
}
