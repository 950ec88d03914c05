/*
 * Maps a Pseudonym to StorIO insert and update queries on the pseudonyms table and to the column
 * values both queries write. Rows are keyed by the PSEUDONYM column, the same key the delete
 * resolver uses.
 */
package com.example.denis.contactsearch.model2;

import android.content.ContentValues;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class PseudonymPutResolver extends DefaultPutResolver<Pseudonym> {
    @Override
    public InsertQuery mapToInsertQuery(Pseudonym object) {
        return InsertQuery.builder()
                .table("pseudonyms")
                .build()
                ;
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Pseudonym object) {
        return UpdateQuery.builder()
                .table("pseudonyms")
                .where("PSEUDONYM = ?")
                .whereArgs(new String[]{object.pseudonym})
                .build()
                ;
    }

    @Override
    public ContentValues mapToContentValues(Pseudonym object) {
        // The capacity of 7 matches the seven columns put below.
        ContentValues contentValues = new ContentValues(7);

        contentValues.put("PSEUDONYM", object.pseudonym);
        contentValues.put("COMMAND", object.command);
        contentValues.put("TYPE", object.type);
        contentValues.put("EXTRA_INFO", object.extraInfo);
        contentValues.put("PACKAGE_NAME", object.packageName);
        contentValues.put("INTENT_TEXT", object.intentText);
        // SQLite keeps the boolean as 1 or 0, which PseudonymGetResolver tests with == 1.
        contentValues.put("ENABLED", object.enabled);

        return contentValues;
    }
}
