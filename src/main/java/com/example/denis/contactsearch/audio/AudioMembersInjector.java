/*
 * Fills the package-private fields of an AudioVolumeController with values from five providers, as
 * a Dagger MembersInjector. The constructor or create stores the providers once. Each later
 * injectMembers call asks every provider for a value and writes it into the target, so whether
 * targets share instances depends on how the providers are scoped.
 */
package com.example.denis.contactsearch.audio;

import com.example.denis.contactsearch.activity.MicState;
import com.example.denis.contactsearch.caller.CallStateHolder;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.service.HandsFreeService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioMembersInjector implements MembersInjector<AudioVolumeController> {
  private final Provider<MicState> activityEvents;

  private final Provider<HandsFreeService> voiceService;

  private final Provider<HeadsetReceiver> settings;

  private final Provider<CallStateHolder> callerMonitor;

  private final Provider<ReadySignal> readySignal;

  public AudioMembersInjector(Provider<MicState> activityEvents,
      Provider<HandsFreeService> voiceService,
      Provider<HeadsetReceiver> settings,
      Provider<CallStateHolder> callerMonitor,
      Provider<ReadySignal> readySignal) {  
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, with a NullPointerException on its first get() inside injectMembers.
    assert activityEvents != null;
    this.activityEvents = activityEvents;
    assert voiceService != null;
    this.voiceService = voiceService;
    assert settings != null;
    this.settings = settings;
    assert callerMonitor != null;
    this.callerMonitor = callerMonitor;
    assert readySignal != null;
    this.readySignal = readySignal;
  }

  public static MembersInjector<AudioVolumeController> create(Provider<MicState> activityEvents,
      Provider<HandsFreeService> voiceService,
      Provider<HeadsetReceiver> settings,
      Provider<CallStateHolder> callerMonitor,
      Provider<ReadySignal> readySignal) {  
    return new AudioMembersInjector(activityEvents, voiceService, settings, callerMonitor, readySignal);
  }

  @Override
  public void injectMembers(AudioVolumeController instance) {
    // A null target is rejected before any provider is called, so no provider does any work for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider names do not match the fields they fill: voiceService feeds settingsStore and settings
    // feeds headsetSource.
    instance.activityState = this.activityEvents.get();
    instance.settingsStore = this.voiceService.get();
    instance.headsetSource = this.settings.get();
    instance.phoneCallSource = this.callerMonitor.get();
    instance.readySignal = this.readySignal.get();
  }
}
