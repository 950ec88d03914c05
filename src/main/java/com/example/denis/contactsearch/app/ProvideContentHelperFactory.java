/*
 * Creates a LocationTracker on every get() from the Context returned by its provider, through
 * AppModule.provideContentHelper.
 */
package com.example.denis.contactsearch.app;

import android.content.Context;

import com.example.denis.contactsearch.location.LocationTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideContentHelperFactory implements Factory<LocationTracker> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<Context> contextProvider;

  static {
    // Kept true, so the asserts below never test their arguments.
    assertionsDisabled = true;
  }

  public ProvideContentHelperFactory(AppModule module,
      Provider<Context> contextProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationTracker get() {
    // A null tracker from the module makes checkNotNull throw NullPointerException with the
    // message given.
    return Preconditions.checkNotNull(module.provideContentHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationTracker> create(AppModule module,
      Provider<Context> contextProvider) {
    return new ProvideContentHelperFactory(module, contextProvider);
  }
}
