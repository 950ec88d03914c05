/*
 * Sets PhoneCallReceiver's callStateHolder field from a provider. The constructor and create store
 * the provider, and injectMembers fetches a value on each call.
 */
package com.example.denis.contactsearch.caller;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhoneCallReceiverMembersInjector implements MembersInjector<PhoneCallReceiver> {
  private final Provider<CallStateHolder> callStateHolderProvider;

  public PhoneCallReceiverMembersInjector(Provider<CallStateHolder> callStateHolderProvider) {
    assert callStateHolderProvider != null;
    this.callStateHolderProvider = callStateHolderProvider;
  }

  public static MembersInjector<PhoneCallReceiver> create(
      Provider<CallStateHolder> callStateHolderProvider) {
    return new PhoneCallReceiverMembersInjector(callStateHolderProvider);
  }

  @Override
  public void injectMembers(PhoneCallReceiver instance) {
    // A null receiver is rejected before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.callStateHolder = callStateHolderProvider.get();
  }
}
