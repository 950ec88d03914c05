/*
 * Builds a ContactsRepository on each get() from the ConnectionMonitor its provider returns, by
 * way of AppModule.provideContactsRepository.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.connection.ContactsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideContactsRepositoryFactory implements Factory<ContactsRepository> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<ConnectionMonitor> contactsResolverProvider;

  static {
    // Fixed at true, so neither constructor assert rejects a null argument.
    assertionsDisabled = true;
  }

  public ProvideContactsRepositoryFactory(AppModule module,
      Provider<ConnectionMonitor> contactsResolverProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || contactsResolverProvider != null;
    this.contactsResolverProvider = contactsResolverProvider;
  }

  @Override
  public ContactsRepository get() {
    // The monitor is fetched anew on each call. Which monitor a repository wraps therefore depends
    // on the supplied provider, and a null repository from the module raises NullPointerException.
    return Preconditions.checkNotNull(
        module.provideContactsRepository(contactsResolverProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactsRepository> create(AppModule module,
      Provider<ConnectionMonitor> contactsResolverProvider) {
    return new ProvideContactsRepositoryFactory(module, contactsResolverProvider);
  }
}
