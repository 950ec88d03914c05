/*
 * Supplies ConnectionMonitor objects by passing the Application from its provider to
 * AppModule.provideContactsResolver, which wraps the application context.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;

import com.example.denis.contactsearch.connection.ConnectionMonitor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideContactsResolverFactory implements Factory<ConnectionMonitor> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  static {
    // Always true, so a null module or application provider is not caught at construction.
    assertionsDisabled = true;
  }

  public ProvideContactsResolverFactory(AppModule module,
      Provider<Application> applicationProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ConnectionMonitor get() {
    // Each call builds a new monitor. If the provider returns a null Application, the module
    // throws NullPointerException when it calls getApplicationContext.
    return Preconditions.checkNotNull(module.provideContactsResolver(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectionMonitor> create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ProvideContactsResolverFactory(module, applicationProvider);
  }
}
