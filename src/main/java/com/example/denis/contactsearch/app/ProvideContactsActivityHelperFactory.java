/*
 * Forwards each get() to AppModule.provideContactsActivityHelper to obtain a FinishEvents object,
 * and throws if that object is null.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.activity.FinishEvents;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContactsActivityHelperFactory
        implements Factory<FinishEvents> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Always true; the constructor therefore accepts a null module without complaint, and the
    // failure surfaces in get().
    assertionsDisabled = true;
  }

  public ProvideContactsActivityHelperFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public FinishEvents get() {
    return Preconditions.checkNotNull(module.provideContactsActivityHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FinishEvents> create(AppModule module) {
    return new ProvideContactsActivityHelperFactory(module);
  }
}
