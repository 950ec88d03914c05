/*
 * Supplies the ReadySignal binding from appModule.provideRingtones(), and rejects a null result
 * with NullPointerException.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.audio.ReadySignal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleProvideAudioFactory implements Factory {
  private final AppModule appModule;

  public AppModuleProvideAudioFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static Factory<ReadySignal> create(AppModule appModule) {
    return new AppModuleProvideAudioFactory(appModule);
  }

  /**
   * Calls the module on every invocation. DaggerAppComponent wraps this factory in DoubleCheck, so
   * there it runs at most once.
   */
  public ReadySignal provideAudio() {
    return Preconditions.checkNotNull(
        appModule.provideRingtones(), "Cannot return null from a non-@Nullable @Provides method");
  }

    @Override
    public Object get() {
        return provideAudio();
    }
}
