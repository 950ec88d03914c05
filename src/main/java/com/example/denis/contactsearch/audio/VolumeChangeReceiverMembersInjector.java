/*
 * Fills the fields of a VolumeChangeReceiver from four providers, as a Dagger MembersInjector. The
 * constructor or create keeps the providers, and each injectMembers call takes one value from each
 * provider and assigns it to its field.
 */
package com.example.denis.contactsearch.audio;

import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VolumeChangeReceiverMembersInjector implements MembersInjector<VolumeChangeReceiver> {
  private final Provider<ReadySignal> readySignal;

  private final Provider<SearchPresenter> audioVolumeSource;

  private final Provider<CallInitiator> callerStore;

  private final Provider<SoundPlayer> soundPlayer;

  public VolumeChangeReceiverMembersInjector(Provider<ReadySignal> readySignal,
      Provider<SearchPresenter> audioVolumeSource,
      Provider<CallInitiator> callerStore,
      Provider<SoundPlayer> soundPlayer) {  
    // These null checks run only with assertions enabled; without them, a null provider shows up
    // as a NullPointerException at its get() during injectMembers.
    assert readySignal != null;
    this.readySignal = readySignal;
    assert audioVolumeSource != null;
    this.audioVolumeSource = audioVolumeSource;
    assert callerStore != null;
    this.callerStore = callerStore;
    assert soundPlayer != null;
    this.soundPlayer = soundPlayer;
  }

  public static MembersInjector<VolumeChangeReceiver> create(Provider<ReadySignal> readySignal,
      Provider<SearchPresenter> audioVolumeSource,
      Provider<CallInitiator> callerStore,
      Provider<SoundPlayer> soundPlayer) {  
    return new VolumeChangeReceiverMembersInjector(readySignal, audioVolumeSource, callerStore, soundPlayer);
  }

  @Override
  public void injectMembers(VolumeChangeReceiver instance) {
    // A null receiver fails before any provider is asked for a value, so none of the four values
    // is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider and field names differ: audioVolumeSource fills searchPresenter, and callerStore
    // fills callInitiator.
    instance.readySignal = this.readySignal.get();
    instance.searchPresenter = this.audioVolumeSource.get();
    instance.callInitiator = this.callerStore.get();
    instance.soundPlayer = this.soundPlayer.get();
  }
}
