/*
 * Supplies the Application binding by returning appModule.getApplication(), and throws
 * NullPointerException with a fixed message if that is null.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleProvideApplicationFactory implements Factory {
  private final AppModule appModule;

  public AppModuleProvideApplicationFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static Factory<Application> create(AppModule appModule) {
    return new AppModuleProvideApplicationFactory(appModule);
  }

  public Application provideApplication() {
    return Preconditions.checkNotNull(
        appModule.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

    /**
     * The class implements the raw Factory type, so get() is typed Object, while create hands
     * callers a Factory<Application>.
     */
    @Override
    public Object get() {
        return provideApplication();
    }
}
