package com.example.denis.contactsearch.adapters;

import android.app.Application;

/**
 * Sets PhoneNumbers' package-private app field. The asserts only run when assertions are enabled.
 */
public final class PhoneNumbersInjector implements a.a_2<PhoneNumbers> {
    private final javax.a.a_2<Application> appProvider;

    public PhoneNumbersInjector(javax.a.a_2<Application> appProvider) {
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    public static a.a_2<PhoneNumbers> create(javax.a.a_2<Application> appProvider) {
        return new PhoneNumbersInjector(appProvider);
    }

    @Override
    public void a(PhoneNumbers instance) {
        // A null instance is always rejected before the field is set.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.app = appProvider.b();
    }
}
