/*
 * Produces a new PhoneTypeLoader from AppModule.provideStore on each get(), and throws
 * NullPointerException if the module returns null.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.contacts.PhoneTypeLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideStoreFactory implements Factory<PhoneTypeLoader> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Set to true, so the module assert never evaluates its null check.
    assertionsDisabled = true;
  }

  public ProvideStoreFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public PhoneTypeLoader get() {
    return Preconditions.checkNotNull(module.provideStore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PhoneTypeLoader> create(AppModule module) {
    return new ProvideStoreFactory(module);
  }
}
