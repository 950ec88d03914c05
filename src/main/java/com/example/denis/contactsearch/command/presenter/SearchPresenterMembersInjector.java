/*
 * Dagger members injector that fills SearchPresenter's package-private context and storIO fields
 * from their providers. It calls get() on each provider at every injection, and it throws
 * NullPointerException for a null target.
 */
package com.example.denis.contactsearch.command.presenter;

import android.content.Context;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchPresenterMembersInjector implements MembersInjector<SearchPresenter> {
    private final Provider<Context> contextProvider;
    private final Provider<StorIOSQLite> storIOProvider;

    public SearchPresenterMembersInjector(Provider<Context> contextProvider, Provider<StorIOSQLite> storIOProvider) {
        // Java assert is checked only when assertions are enabled, so a null provider can
        // otherwise pass silently until injection.
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert storIOProvider != null;
        this.storIOProvider = storIOProvider;
    }

    public static MembersInjector<SearchPresenter> createMembersInjector(Provider<Context> contextProvider, Provider<StorIOSQLite> storIOProvider) {
        return new SearchPresenterMembersInjector(contextProvider, storIOProvider);
    }

    @Override
    public void injectMembers(SearchPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Both fields are assigned together, because buildOperation needs context and
            // findPseudonym needs storIO.
            instance.context = contextProvider.get();
            instance.storIO = storIOProvider.get();
        }
    }
}
