/*
 * Holds a static helper that returns a fixed string and ignores its Context argument.
 */
package com.example.denis.contactsearch.app;

import android.content.Context;

public class PlaceholderStrings {
    public static String getEmptyString(Context context) { return ""; }
}
