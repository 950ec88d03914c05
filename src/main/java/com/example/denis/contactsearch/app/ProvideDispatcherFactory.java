/*
 * Forwards each get() to AppModule.provideDispatcher to obtain a new WakeLockManager, and rejects
 * a null result.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.power.WakeLockManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideDispatcherFactory implements Factory<WakeLockManager> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Constant true, so the module null-check assert in the constructor is skipped.
    assertionsDisabled = true;
  }

  public ProvideDispatcherFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public WakeLockManager get() {
    return Preconditions.checkNotNull(module.provideDispatcher(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WakeLockManager> create(AppModule module) {
    return new ProvideDispatcherFactory(module);
  }
}
