/*
 * Supplies BaseCommand's dependencies. One Provider per field is kept at construction, and each
 * injectMembers call takes one value from every provider and writes it into the instance's
 * package-private fields.
 */
package com.example.denis.contactsearch.command;

import android.content.Context;

import com.example.denis.contactsearch.activity.FinishEvents;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.power.WakeLockManager;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.speech2.TtsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills BaseCommand's package-private fields. BaseCommand's constructor uses wakeLockManager
 * right after injecting, so wakeLockManager must be set by then.
 */
public final class BaseCommandMembersInjector implements MembersInjector<BaseCommand> {
  /**
   * Provider names do not match their fields: tracerProvider fills wakeLockManager,
   * navigatorProvider fills finishEvents and settingsProvider fills headsetReceiver.
   */
  private final Provider<SpeechRecognizer2> recognizerProvider;
  private final Provider<TtsManager> ttsProvider;
  private final Provider<Context> contextProvider;
  private final Provider<WakeLockManager> tracerProvider;
  private final Provider<FinishEvents> navigatorProvider;
  private final Provider<ConnectionMonitor> connectionMonitorProvider;
  private final Provider<HeadsetReceiver> settingsProvider;

  /**
   * The asserts run only when Java assertions are enabled; otherwise a null provider surfaces
   * later as a NullPointerException from get() in injectMembers.
   */
  public BaseCommandMembersInjector(Provider<SpeechRecognizer2> recognizerProvider, Provider<TtsManager> ttsProvider, Provider<Context> contextProvider, Provider<WakeLockManager> tracerProvider, Provider<FinishEvents> navigatorProvider, Provider<ConnectionMonitor> connectionMonitorProvider, Provider<HeadsetReceiver> settingsProvider) {  assert recognizerProvider != null;
    this.recognizerProvider = recognizerProvider;
    assert ttsProvider != null;
    this.ttsProvider = ttsProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert tracerProvider != null;
    this.tracerProvider = tracerProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert connectionMonitorProvider != null;
    this.connectionMonitorProvider = connectionMonitorProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<BaseCommand> create(Provider<SpeechRecognizer2> recognizerProvider, Provider<TtsManager> ttsProvider, Provider<Context> contextProvider, Provider<WakeLockManager> tracerProvider, Provider<FinishEvents> navigatorProvider, Provider<ConnectionMonitor> connectionMonitorProvider, Provider<HeadsetReceiver> settingsProvider) {  return new BaseCommandMembersInjector(recognizerProvider, ttsProvider, contextProvider, tracerProvider, navigatorProvider, connectionMonitorProvider, settingsProvider);
  }

  @Override
  public void injectMembers(BaseCommand instance) {
    // The explicit check gives a clear message instead of failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so each provider's scope decides whether two commands
    // share a dependency.
    instance.recognizer = recognizerProvider.get();
    instance.tts = ttsProvider.get();
    instance.context = contextProvider.get();
    instance.wakeLockManager = tracerProvider.get();
    instance.finishEvents = navigatorProvider.get();
    instance.connectionMonitor = connectionMonitorProvider.get();
    instance.headsetReceiver = settingsProvider.get();
  }
}
