/*
 * Calls AppModule.provideSettings on every get() to produce a new RecognitionState, rejecting a
 * null result.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.ui.RecognitionState;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideSettingsFactory implements Factory<RecognitionState> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Constant true, so the constructor's assert never checks the module.
    assertionsDisabled = true;
  }

  public ProvideSettingsFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public RecognitionState get() {
    return Preconditions.checkNotNull(module.provideSettings(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecognitionState> create(AppModule module) {
    return new ProvideSettingsFactory(module);
  }
}
