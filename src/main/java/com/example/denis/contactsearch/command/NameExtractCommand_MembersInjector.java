/*
 * Dagger members injector for NameExtractCommand, built by create from eight providers given in
 * constructor order; injectMembers fills the command when its constructor calls the component's
 * inject method.
 */
package com.example.denis.contactsearch.command;

import android.content.Context;

import com.example.denis.contactsearch.activity.FinishEvents;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.power.WakeLockManager;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.speech2.TtsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the inherited BaseCommand fields plus mapLauncher. Each provider is asked once per
 * injectMembers call.
 */
public final class NameExtractCommand_MembersInjector implements MembersInjector<NameExtractCommand> {
  /**
   * Names do not match types. speechProvider yields the recognizer, settingsProvider the TTS,
   * recognizerProvider the wakeLockManager and hostProvider the headsetReceiver.
   */
  private final Provider<SpeechRecognizer2> speechProvider;
  private final Provider<TtsManager> settingsProvider;
  private final Provider<Context> contextProvider;
  private final Provider<WakeLockManager> recognizerProvider;
  /**
   * activityProvider yields finishEvents, aliasProvider the connectionMonitor, and
   * searcherProvider the mapLauncher.
   */
  private final Provider<FinishEvents> activityProvider;
  private final Provider<ConnectionMonitor> aliasProvider;
  private final Provider<HeadsetReceiver> hostProvider;
  private final Provider<MapLauncher> searcherProvider;

  /**
   * Keeps the providers without calling them; nothing is fetched until injectMembers.
   */
  public NameExtractCommand_MembersInjector(
      Provider<SpeechRecognizer2> speechProvider,
      Provider<TtsManager> settingsProvider,
      Provider<Context> contextProvider,
      Provider<WakeLockManager> recognizerProvider,
      Provider<FinishEvents> activityProvider,
      Provider<ConnectionMonitor> aliasProvider,
      Provider<HeadsetReceiver> hostProvider,
      Provider<MapLauncher> searcherProvider) {
    // These asserts are checked only when assertions are enabled, so a null provider can otherwise
    // get through and fail at its get call.
    assert speechProvider != null;
    this.speechProvider = speechProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert recognizerProvider != null;
    this.recognizerProvider = recognizerProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert aliasProvider != null;
    this.aliasProvider = aliasProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert searcherProvider != null;
    this.searcherProvider = searcherProvider;
  }

  /**
   * Same parameter order as the constructor; every type argument differs, so a swapped pair does
   * not compile.
   */
  public static MembersInjector<NameExtractCommand> create(
      Provider<SpeechRecognizer2> speechProvider,
      Provider<TtsManager> settingsProvider,
      Provider<Context> contextProvider,
      Provider<WakeLockManager> recognizerProvider,
      Provider<FinishEvents> activityProvider,
      Provider<ConnectionMonitor> aliasProvider,
      Provider<HeadsetReceiver> hostProvider,
      Provider<MapLauncher> searcherProvider) {
    return new NameExtractCommand_MembersInjector(
        speechProvider,
        settingsProvider,
        contextProvider,
        recognizerProvider,
        activityProvider,
        aliasProvider,
        hostProvider,
        searcherProvider);
  }

  @Override
  public void injectMembers(NameExtractCommand instance) {
    // Throws before any provider is asked, so a null instance triggers no provider lookups.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The seven inherited fields are filled in the same order as in the other command injectors;
    // each line is independent, so the order itself carries no meaning.
    instance.recognizer = speechProvider.get();
    instance.tts = settingsProvider.get();
    instance.context = contextProvider.get();
    instance.wakeLockManager = recognizerProvider.get();
    instance.finishEvents = activityProvider.get();
    instance.connectionMonitor = aliasProvider.get();
    instance.headsetReceiver = hostProvider.get();
    // mapLauncher is the only field that NameExtractCommand declares itself. It must be set before
    // performCommand runs.
    instance.mapLauncher = searcherProvider.get();
  }
}
