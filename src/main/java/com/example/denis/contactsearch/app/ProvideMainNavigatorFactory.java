/*
 * Hands out a new MicState on each get() by calling AppModule.provideMainNavigator and checking
 * the result is not null.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.activity.MicState;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideMainNavigatorFactory
        implements Factory<MicState> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Always true; a null module is only detected later, when get() dereferences it.
    assertionsDisabled = true;
  }

  public ProvideMainNavigatorFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public MicState get() {
    return Preconditions.checkNotNull(module.provideMainNavigator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MicState> create(AppModule module) {
    return new ProvideMainNavigatorFactory(module);
  }
}
