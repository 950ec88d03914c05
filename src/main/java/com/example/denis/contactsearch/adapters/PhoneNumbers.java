package com.example.denis.contactsearch.adapters;

import android.app.Application;

import com.example.denis.contactsearch.app.MyApp;

public class PhoneNumbers {

    /**
     * Created when the class loads. So the first formatNumber call runs injection and records the
     * device locale's country, e.g. "US".
     */
    private static PhoneNumbers i = new PhoneNumbers();
    private static String defaultCountry;

    Application app;

    private PhoneNumbers() {
        MyApp.getComponent().inject(this);
        defaultCountry = app.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * If parsing fails, the input is returned unchanged. When b() gives a region other than the
     * device's, the number is reparsed with that region and printed in INTERNATIONAL form.
     * Otherwise it is printed in NATIONAL form.
     */
    public static String formatNumber(String phone) {
        com.google.i18n.phonenumbers.g phoneUtil = com.google.i18n.phonenumbers.g.a();
        com.google.i18n.phonenumbers.i.a_2 phoneNumber = null;
        boolean byLocationDetected = true;
        try {
            phoneNumber = phoneUtil.a(phone, defaultCountry);
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            AppLog.error(e.getMessage());
        }
        if (phoneNumber != null) {
            String system = phoneUtil.b(phoneNumber);
            if (system == null || defaultCountry.equals(system)) byLocationDetected = false;
            else try {
                phoneNumber = phoneUtil.a(phone, system);
            } catch (Exception e) {
                byLocationDetected = false;
                System.err.println("NumberParseException was thrown: " + e.toString());
                AppLog.error(e.getMessage() + " " + phone + ":" + system);
            }
        }
        if (phoneNumber != null) phone = byLocationDetected ?
                phoneUtil.a(phoneNumber, com.google.i18n.phonenumbers.g.a_2.INTERNATIONAL) :
                phoneUtil.a(phoneNumber, com.google.i18n.phonenumbers.g.a_2.NATIONAL);

        return phone;
    }
}
