/*
 * Returns the default SharedPreferences through AppModule.provideSharedPreferences; no provider is
 * needed because the module already holds the Application.
 */
package com.example.denis.contactsearch.app;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Held at true, so a null module is accepted here and fails only in get().
    assertionsDisabled = true;
  }

  public ProvideSharedPreferencesFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(AppModule module) {
    return new ProvideSharedPreferencesFactory(module);
  }
}
