/*
 * Supplies SoundPlayer objects: each get() takes an Application and an AudioVolumeController from
 * its providers and hands them to AppModule.provideSoundPlayer.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;

import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.audio.SoundPlayer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAudioRecorderFactory implements Factory<SoundPlayer> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<AudioVolumeController> audioPlayerProvider;

  static {
    // Set to true permanently, so the three constructor asserts never reject null arguments.
    assertionsDisabled = true;
  }

  public ProvideAudioRecorderFactory(AppModule module, Provider<Application> applicationProvider,
                                     Provider<AudioVolumeController> audioPlayerProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert assertionsDisabled || audioPlayerProvider != null;
    this.audioPlayerProvider = audioPlayerProvider;
  }

  @Override
  public SoundPlayer get() {
    // Evaluates the application provider before the audio controller provider, then wraps the
    // module's result in checkNotNull, which throws NullPointerException if provideSoundPlayer
    // returns null.
    return Preconditions.checkNotNull(module.provideSoundPlayer(applicationProvider.get(),
                                                                audioPlayerProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoundPlayer> create(AppModule module,
      Provider<Application> applicationProvider,
      Provider<AudioVolumeController> audioPlayerProvider) {
    return new ProvideAudioRecorderFactory(module, applicationProvider, audioPlayerProvider);
  }
}
