/*
 * Assigns CallInitiator's three package-private dependencies from providers instead of through
 * constructor parameters. The constructor, either directly or through create, stores the
 * providers; injectMembers then fetches one value from each and writes it into the given instance.
 */
package com.example.denis.contactsearch.caller;

import com.example.denis.contactsearch.adapters.Toaster;
import com.example.denis.contactsearch.power.WakeLockManager;
import com.example.denis.contactsearch.service.HandsFreeService;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CallInitiatorMembersInjector implements MembersInjector<CallInitiator> {
  private final Provider<Toaster> toasterProvider;

  private final Provider<HandsFreeService> settingsStoreProvider;

  private final Provider<WakeLockManager> wakeLockManagerProvider;

  public CallInitiatorMembersInjector(
      Provider<Toaster> toasterProvider,
      Provider<HandsFreeService> settingsStoreProvider,
      Provider<WakeLockManager> wakeLockManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider fails
    // later, in injectMembers.
    assert toasterProvider != null;
    this.toasterProvider = toasterProvider;
    assert settingsStoreProvider != null;
    this.settingsStoreProvider = settingsStoreProvider;
    assert wakeLockManagerProvider != null;
    this.wakeLockManagerProvider = wakeLockManagerProvider;
  }

  public static MembersInjector<CallInitiator> create(
      Provider<Toaster> toasterProvider,
      Provider<HandsFreeService> settingsStoreProvider,
      Provider<WakeLockManager> wakeLockManagerProvider) {
    return new CallInitiatorMembersInjector(
        toasterProvider, settingsStoreProvider, wakeLockManagerProvider);
  }

  @Override
  public void injectMembers(CallInitiator instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether instances are shared depends on each provider.
    instance.toaster = toasterProvider.get();
    instance.settingsStore = settingsStoreProvider.get();
    instance.wakeLockManager = wakeLockManagerProvider.get();
  }
}
