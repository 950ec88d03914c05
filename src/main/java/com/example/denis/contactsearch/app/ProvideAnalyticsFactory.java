/*
 * Supplies HeadsetReceiver objects by forwarding each get() to AppModule.provideAnalytics and
 * rejecting a null result.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAnalyticsFactory implements Factory<HeadsetReceiver> {
  private static final boolean assertionsDisabled;
  private final AppModule module;

  static {
    // Fixed at true, so the assert in the constructor always passes and a null module is only
    // noticed when get() runs.
    assertionsDisabled = true;
  }

  public ProvideAnalyticsFactory(AppModule module) {
    assert assertionsDisabled || module != null;
    this.module = module;
  }

  @Override
  public HeadsetReceiver get() {
    return Preconditions.checkNotNull(module.provideAnalytics(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HeadsetReceiver> create(AppModule module) {
    return new ProvideAnalyticsFactory(module);
  }
}
