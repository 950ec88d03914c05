/*
 * Builds a TtsManager from three other bindings: it resolves each provider and passes the results
 * to appModule.provideTtsManager. The providers are read only when get() runs, so the factory can
 * be created before any of its inputs has been resolved.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;

import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.connection.ContactsRepository;
import com.example.denis.contactsearch.speech2.TtsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces the TtsManager binding by calling appModule.provideTtsManager with the application,
 * the audio controller and the repository.
 */
public final class AppModuleProvidePresenterFactory implements Factory {
  private final AppModule appModule;

  private final Provider<Application> applicationProvider;

  private final Provider<AudioVolumeController> audioProvider;

  private final Provider<ContactsRepository> dataProvider;

  public AppModuleProvidePresenterFactory(
      AppModule appModule,
      Provider<Application> applicationProvider,
      Provider<com.example.denis.contactsearch.audio.AudioVolumeController> audioProvider,
      Provider<ContactsRepository> dataProvider) {
    // Each assert guards one argument. With assertions disabled, a null provider is accepted here
    // and only surfaces as a NullPointerException inside providePresenter.
    assert appModule != null;
    this.appModule = appModule;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert audioProvider != null;
    this.audioProvider = audioProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  public static Factory<TtsManager> create(
      AppModule appModule,
      Provider<Application> applicationProvider,
      Provider<com.example.denis.contactsearch.audio.AudioVolumeController> audioProvider,
      Provider<ContactsRepository> dataProvider) {
    return new AppModuleProvidePresenterFactory(
        appModule, applicationProvider, audioProvider, dataProvider);
  }

  /**
   * Resolves all three providers on every call, the application first. The component wraps this
   * factory in DoubleCheck, so this runs once there, and the uncached repository provider is asked
   * for a value only for that one TtsManager.
   */
  public TtsManager providePresenter() {
    return Preconditions.checkNotNull(
        appModule.provideTtsManager(
            applicationProvider.get(), audioProvider.get(), dataProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
    public Object get() {
        return providePresenter();
  }
}
