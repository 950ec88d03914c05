/*
 * Supplies the Toaster binding by passing the resolved Application to appModule.provideNotifier,
 * and rejects a null result with NullPointerException.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;

import com.example.denis.contactsearch.adapters.Toaster;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppModuleProvideRepositoryFactory implements Factory {
  private final AppModule appModule;

  private final Provider<Application> applicationProvider;

  public AppModuleProvideRepositoryFactory(
      AppModule appModule, Provider<Application> applicationProvider) {
    assert appModule != null;
    this.appModule = appModule;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static Factory<Toaster>
      create(AppModule appModule, Provider<Application> applicationProvider) {
    return new AppModuleProvideRepositoryFactory(appModule, applicationProvider);
  }

  /**
   * applicationProvider.get() runs before the module call on every invocation. In
   * DaggerAppComponent both providers are cached, so one Toaster is shared by every injector that
   * receives toasterProvider.
   */
  public Toaster provideRepository() {
    return Preconditions.checkNotNull(
        appModule.provideNotifier(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

    @Override
    public Object get() {
        return provideRepository();
    }
}
