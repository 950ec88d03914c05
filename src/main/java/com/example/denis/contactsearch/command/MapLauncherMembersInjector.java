/*
 * Fills MapLauncher's context and notifier fields from two providers, calling get() on each on
 * every injectMembers call.
 */
package com.example.denis.contactsearch.command;

import android.content.Context;

import com.example.denis.contactsearch.adapters.Toaster;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MapLauncherMembersInjector implements MembersInjector<MapLauncher> {
  private final Provider<Context> contextProvider;
  private final Provider<Toaster> notifierProvider;

  public MapLauncherMembersInjector(
      Provider<Context> contextProvider, Provider<Toaster> notifierProvider) {
    // Checked only when Java assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert notifierProvider != null;
    this.notifierProvider = notifierProvider;
  }

  public static MembersInjector<MapLauncher> create(
      Provider<Context> contextProvider, Provider<Toaster> notifierProvider) {
    return new MapLauncherMembersInjector(contextProvider, notifierProvider);
  }

  @Override
  public void injectMembers(MapLauncher instance) {
    // A null instance is rejected with a clear message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
    instance.notifier = notifierProvider.get();
  }
}
