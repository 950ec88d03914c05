/*
 * Fills the two @Inject fields of ForegroundNotifier from Dagger providers: create builds the
 * injector, and injectMembers sets both fields on a given instance.
 */
package com.example.denis.contactsearch.notification;

import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.ui.RecognitionState;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForegroundNotifier_MembersInjector implements MembersInjector<ForegroundNotifier> {
  private final Provider<CallInitiator> callerProvider;

  private final Provider<RecognitionState> recognitionStateProvider;

  public ForegroundNotifier_MembersInjector(
      Provider<CallInitiator> callerProvider,
      Provider<RecognitionState> recognitionStateProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider fails at
    // injection time.
    assert callerProvider != null;
    this.callerProvider = callerProvider;
    assert recognitionStateProvider != null;
    this.recognitionStateProvider = recognitionStateProvider;
  }

  public static MembersInjector<ForegroundNotifier> create(
      Provider<CallInitiator> callerProvider,
      Provider<RecognitionState> recognitionStateProvider) {
    return new ForegroundNotifier_MembersInjector(callerProvider, recognitionStateProvider);
  }

  @Override
  public void injectMembers(ForegroundNotifier instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether instances are shared depends on each provider's
    // binding.
    instance.caller = callerProvider.get();
    instance.recognitionState = recognitionStateProvider.get();
  }
}
