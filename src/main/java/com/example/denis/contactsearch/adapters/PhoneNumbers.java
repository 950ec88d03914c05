/*
 * Formats phone numbers for display with libphonenumber, relative to the device locale's country.
 * A single instance is built when the class loads; its constructor injects the application and
 * copies the locale country into the static defaultCountry that formatNumber reads.
 */
package com.example.denis.contactsearch.adapters;

import android.app.Application;

import com.example.denis.contactsearch.app.MyApp;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNumbers {

    private static PhoneNumbers instance = new PhoneNumbers();
    /**
     * Has no initializer, so the value the constructor sets while instance is created survives; an
     * initializer here would run after instance and overwrite it.
     */
    private static String defaultCountry;

    Application app;

    private PhoneNumbers() {
        MyApp.getComponent().inject(this);
        defaultCountry = app.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * If parsing fails, the input is returned unchanged. When getRegionCodeForNumber gives a region other than the
     * device's, the number is reparsed with that region and printed in INTERNATIONAL form.
     * Otherwise it is printed in NATIONAL form.
     */
    public static String formatNumber(String phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        boolean byLocationDetected = true;
        try {
            phoneNumber = phoneUtil.parse(phone, defaultCountry);
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            AppLog.error(e.getMessage());
        }
        if (phoneNumber != null) {
            String region = phoneUtil.getRegionCodeForNumber(phoneNumber);
            // A number whose parsed region differs from the device country, such as a number with
            // +44 on a device set to US, is reparsed in that region and shown in international
            // form; same-region or region-less numbers stay national.
            if (region == null || defaultCountry.equals(region)) byLocationDetected = false;
            else try {
                phoneNumber = phoneUtil.parse(phone, region);
            } catch (Exception e) {
                byLocationDetected = false;
                System.err.println("NumberParseException was thrown: " + e.toString());
                AppLog.error(e.getMessage() + " " + phone + ":" + region);
            }
        }
        if (phoneNumber != null) phone = byLocationDetected ?
                phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) :
                phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

        return phone;
    }
}
