package com.example.denis.contactsearch.model2;

import android.content.ContentValues;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class PseudonymPutResolver extends DefaultPutResolver<Pseudonym> {
    @Override
    public InsertQuery c(Pseudonym object) {
        return InsertQuery.builder()
                .a("pseudonyms")
                .a()
                ;
    }

    @Override
    public UpdateQuery b(Pseudonym object) {
        return UpdateQuery.builder()
                .a("pseudonyms")
                .a("PSEUDONYM = ?")
                .a(new String[]{object.pseudonym})
                .a()
                ;
    }

    @Override
    public ContentValues a(Pseudonym object) {
        ContentValues contentValues = new ContentValues(7);

        contentValues.put("PSEUDONYM", object.pseudonym);
        contentValues.put("COMMAND", object.command);
        contentValues.put("TYPE", object.type);
        contentValues.put("EXTRA_INFO", object.extraInfo);
        contentValues.put("PACKAGE_NAME", object.packageName);
        contentValues.put("INTENT_TEXT", object.intentText);
        contentValues.put("ENABLED", object.enabled);

        return contentValues;
    }
}
