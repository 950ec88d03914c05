/*
 * Supplies WakeLockManager's context field from a provider; the manager runs injection in its
 * constructor and reads the context right after.
 */
package com.example.denis.contactsearch.power;

import android.content.Context;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WakeLockManagerMembersInjector implements MembersInjector<WakeLockManager> {
  private final Provider<Context> contextProvider;

  public WakeLockManagerMembersInjector(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<WakeLockManager> create(Provider<Context> contextProvider) {
    return new WakeLockManagerMembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(WakeLockManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider afresh on each call; the value must be non-null for the manager's
    // getSystemService call.
    instance.context = contextProvider.get();
  }
}
