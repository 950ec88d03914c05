/*
 * Supplies the StorIOSQLite instance to Dagger by calling the module's provideStorIOSQLite on each
 * get(); the constructor stores only the module, and because $assertionsOff is always true its
 * null check never throws.
 */
package com.example.denis.contactsearch.app;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorIOFactory implements Factory {
    private static final boolean $assertionsOff;
    private final AppModule module;

    static {
        $assertionsOff = true;
    }

    public StorIOFactory(AppModule paramAppModule) {
        if (($assertionsOff) || (paramAppModule != null)) {
            this.module = paramAppModule;
            return;
        }
        throw new AssertionError();
    }

    public static Factory<StorIOSQLite> create(AppModule paramAppModule) {
        return new StorIOFactory(paramAppModule);
    }

    /**
     * A null return from the module makes checkNotNull throw rather than pass null on.
     */
    public StorIOSQLite provide() {
        return Preconditions.checkNotNull(this.module.provideStorIOSQLite(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }
}
