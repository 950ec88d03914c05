/*
 * Returns a new CallStateHolder from AppModule.provideCallerInfoFetcher on each get(), and throws
 * NullPointerException if that method returns null.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.caller.CallStateHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideCallerInfoFetcherFactory implements Factory<CallStateHolder> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Because this is true, the constructor's assert never checks its module argument.
    assertionsDisabled = true;
  }

  public ProvideCallerInfoFetcherFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public CallStateHolder get() {
    return Preconditions.checkNotNull(module.provideCallerInfoFetcher(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CallStateHolder> create(AppModule module) {
    return new ProvideCallerInfoFetcherFactory(module);
  }
}
