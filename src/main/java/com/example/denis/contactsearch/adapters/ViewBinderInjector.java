package com.example.denis.contactsearch.adapters;

import android.app.Application;

/**
 * Sets ViewBinder's package-private app field. The asserts only run when assertions are enabled.
 */
public final class ViewBinderInjector implements a.a_2<ViewBinder> {
    private final javax.a.a_2<Application> appProvider;

    public ViewBinderInjector(javax.a.a_2<Application> appProvider) {
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    public static a.a_2<ViewBinder> create(javax.a.a_2<Application> appProvider) {
        return new ViewBinderInjector(appProvider);
    }

    @Override
    public void a(ViewBinder instance) {
        // A null instance is always rejected before the field is set.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.app = appProvider.b();
    }
}
