/*
 * Builds a HandsFreeService on each get() around the SharedPreferences its provider supplies,
 * using AppModule.provideSettingsService.
 */
package com.example.denis.contactsearch.app;

import android.content.SharedPreferences;

import com.example.denis.contactsearch.service.HandsFreeService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSettingsServiceFactory
        implements Factory<HandsFreeService> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<SharedPreferences> preferencesProvider;

  static {
    // Always true, so null arguments pass through the asserts unchecked.
    assertionsDisabled = true;
  }

  public ProvideSettingsServiceFactory(AppModule module,
      Provider<SharedPreferences> preferencesProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public HandsFreeService get() {
    // The preferences provider is queried on each call, so each service receives whatever
    // SharedPreferences that provider returns at that moment. A null service raises
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideSettingsService(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HandsFreeService> create(AppModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new ProvideSettingsServiceFactory(module, preferencesProvider);
  }
}
