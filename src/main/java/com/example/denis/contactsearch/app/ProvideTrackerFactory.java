/*
 * Forwards every get() to AppModule.provideTracker to obtain a new MapLauncher, and rejects a null
 * result.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.command.MapLauncher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideTrackerFactory implements Factory<MapLauncher> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Always true, so the constructor stores the module even if it is null.
    assertionsDisabled = true;
  }

  public ProvideTrackerFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public MapLauncher get() {
    return Preconditions.checkNotNull(module.provideTracker(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MapLauncher> create(AppModule module) {
    return new ProvideTrackerFactory(module);
  }
}
