/*
 * Rebuilds a Pseudonym from one row of the pseudonyms table by reading each column by name into
 * the package-private fields. This is the read side of the column layout that PseudonymPutResolver
 * writes.
 */
package com.example.denis.contactsearch.model2;

import android.database.Cursor;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class PseudonymGetResolver extends DefaultGetResolver<Pseudonym> {
    @Override
    public Pseudonym mapFromCursor(Cursor cursor) {
        Pseudonym object = new Pseudonym();
        object.pseudonym = cursor.getString(cursor.getColumnIndex("PSEUDONYM"));
        object.command = cursor.getString(cursor.getColumnIndex("COMMAND"));
        object.type = cursor.getString(cursor.getColumnIndex("TYPE"));
        object.extraInfo = cursor.getString(cursor.getColumnIndex("EXTRA_INFO"));
        object.packageName = cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
        object.intentText = cursor.getString(cursor.getColumnIndex("INTENT_TEXT"));
        // Only a stored value of exactly 1 yields true; 0, any other number or a null column reads
        // as false.
        object.enabled = cursor.getInt(cursor.getColumnIndex("ENABLED")) == 1;
        return object;
    }
}
