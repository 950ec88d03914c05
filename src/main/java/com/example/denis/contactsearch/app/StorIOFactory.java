package com.example.denis.contactsearch.app;

/**
 * Factory whose value comes from AppModule.provideStorIOSQLite, which is asked again on every
 * provide() call.
 */
public final class StorIOFactory implements a.a.b_2 {
    /**
     * Always true, so a null module is stored without error and the AssertionError is never
     * thrown.
     */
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

    public static a.a.b_2<com.pushtorefresh.storio.c.c_2> create(AppModule paramAppModule) {
        return new StorIOFactory(paramAppModule);
    }

    public com.pushtorefresh.storio.c.c_2 provide() {
        return a.a.d_2.a(this.module.provideStorIOSQLite(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provide();
    }
}
