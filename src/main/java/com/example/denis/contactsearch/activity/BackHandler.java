/*
 * Lets the current fragment refuse MainActivity's back press; returning false blocks it.
 */
package com.example.denis.contactsearch.activity;

public interface BackHandler {
    boolean canGoBack();
}
