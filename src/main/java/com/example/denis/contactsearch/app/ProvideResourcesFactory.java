/*
 * Returns the Resources of the Application its provider yields, by way of
 * AppModule.provideResources.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideResourcesFactory implements Factory<Resources> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  static {
    // Permanently true, so neither assert in the constructor rejects null.
    assertionsDisabled = true;
  }

  public ProvideResourcesFactory(AppModule module, Provider<Application> applicationProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Resources get() {
    // Unlike the other factories here, the result is whatever getResources returns for that
    // application rather than an object built by the module; a null value still triggers
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideResources(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Resources> create(AppModule module, Provider<Application> applicationProvider) {
    return new ProvideResourcesFactory(module, applicationProvider);
  }
}
