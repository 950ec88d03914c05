/*
 * Obtains a new CallLogLoader from AppModule.provideLogger on every get(), and throws
 * NullPointerException if the module returns null.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.contacts.CallLogLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideLoggerFactory implements Factory<CallLogLoader> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Set to true, so the module argument is never asserted non-null.
    assertionsDisabled = true;
  }

  public ProvideLoggerFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public CallLogLoader get() {
    return Preconditions.checkNotNull(module.provideLogger(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CallLogLoader> create(AppModule module) {
    return new ProvideLoggerFactory(module);
  }
}
