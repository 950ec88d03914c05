/*
 * Supplies ContactRepository<Contact> instances by feeding the PhoneTypeLoader from its provider
 * into AppModule.provideBehaviorCache.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.contacts.PhoneTypeLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideBehaviorCacheFactory implements Factory<ContactRepository<Contact>> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<PhoneTypeLoader> storeProvider;

  static {
    // Held at true, so the asserts below never fire, even for null arguments.
    assertionsDisabled = true;
  }

  public ProvideBehaviorCacheFactory(AppModule module,
      Provider<PhoneTypeLoader> storeProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || storeProvider != null;
    this.storeProvider = storeProvider;
  }

  @Override
  public ContactRepository<Contact> get() {
    // The store provider is queried on each call. If it hands back a fresh PhoneTypeLoader each
    // time, every repository gets its own loader. A null repository from the module throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideBehaviorCache(storeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactRepository<Contact>> create(AppModule module,
                                                          Provider<PhoneTypeLoader> storeProvider) {
    // Returns a new factory on every call; the factory itself keeps no cached repository.
    return new ProvideBehaviorCacheFactory(module, storeProvider);
  }
}
