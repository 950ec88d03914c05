/*
 * Supplies the Context binding from appModule.getApplicationContext(), separate from the
 * Application binding, and rejects null with NullPointerException.
 */
package com.example.denis.contactsearch.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleProvideContextFactory implements Factory {
  private final AppModule appModule;

  /**
   * The assert runs only when assertions are enabled; otherwise a null module is stored here and
   * fails at the first get().
   */
  public AppModuleProvideContextFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static Factory<Context> create(AppModule appModule) {
    return new AppModuleProvideContextFactory(appModule);
  }

  public Context provideContext() {
    return Preconditions.checkNotNull(
        appModule.getApplicationContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

    @Override
    public Object get() {
        return provideContext();
    }
}
