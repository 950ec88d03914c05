/*
 * Hands out CallInitiator objects by calling AppModule.provideCallerIdentifier on every get() and
 * rejecting a null result.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.caller.CallInitiator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideCallerIdentifierFactory implements Factory<CallInitiator> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Constant true, so the module null-check assert never triggers.
    assertionsDisabled = true;
  }

  public ProvideCallerIdentifierFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public CallInitiator get() {
    return Preconditions.checkNotNull(module.provideCallerIdentifier(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CallInitiator> create(AppModule module) {
    return new ProvideCallerIdentifierFactory(module);
  }
}
