/*
 * Builds an AudioVolumeController on each get() by pulling an Application and a ConnectionMonitor
 * from its providers and passing both to AppModule.provideAudioPlayer.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;

import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAudioPlayerFactory implements Factory<AudioVolumeController> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<ConnectionMonitor> contactsResolverProvider;

  static {
    // Always true, so each assert in the constructor short-circuits; a null module or provider is
    // stored as-is and only fails later, in get().
    assertionsDisabled = true;
  }

  public ProvideAudioPlayerFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<ConnectionMonitor> contactsResolverProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert assertionsDisabled || contactsResolverProvider != null;
    this.contactsResolverProvider = contactsResolverProvider;
  }

  @Override
  public AudioVolumeController get() {
    // Both providers are asked for a value on every call, the Application first and then the
    // ConnectionMonitor. Whether those values are shared depends on the providers supplied, and a
    // null result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideAudioPlayer(applicationProvider.get(),
            contactsResolverProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioVolumeController> create(AppModule module,
      Provider<Application> applicationProvider,
      Provider<ConnectionMonitor> contactsResolverProvider) {
    return new ProvideAudioPlayerFactory(module, applicationProvider, contactsResolverProvider);
  }
}
