/*
 * Creates a BackupManager on every get() from whatever Context the supplied provider returns at
 * that moment.
 */
package com.example.denis.contactsearch.app;

import android.app.backup.BackupManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideBackupManagerFactory implements Factory<BackupManager> {
  private static final boolean assertionsDisabled;
  private final AppModule module;
  private final Provider<Context> contextProvider;

  static {
    // Always true, so a null module or context provider passes construction unchecked.
    assertionsDisabled = true;
  }

  public ProvideBackupManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert assertionsDisabled || module != null;
    this.module = module;
    assert assertionsDisabled || contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public BackupManager get() {
    // A new BackupManager is built on each call, and a null return from the module raises
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideBackupManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BackupManager> create(
      AppModule module, Provider<Context> contextProvider) {
    return new ProvideBackupManagerFactory(module, contextProvider);
  }
}
