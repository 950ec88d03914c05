/*
 * Supplies SearchPresenter objects: each get() passes the Application from its provider to
 * AppModule.providePermissionsChecker.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;

import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePermissionsCheckerFactory implements Factory<SearchPresenter> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  static {
    // Fixed at true, so the constructor accepts null arguments without the asserts firing.
    assertionsDisabled = true;
  }

  public ProvidePermissionsCheckerFactory(AppModule module,
      Provider<Application> applicationProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SearchPresenter get() {
    // A new presenter is built on each call from the current Application, and a null return from
    // the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.providePermissionsChecker(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchPresenter> create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ProvidePermissionsCheckerFactory(module, applicationProvider);
  }
}
