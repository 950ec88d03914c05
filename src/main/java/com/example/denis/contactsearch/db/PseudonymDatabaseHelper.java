/*
 * Opens the SQLite database and creates the pseudonyms table from its schema. When the version
 * rises, onUpgrade drops and recreates the table, which discards its rows.
 */
package com.example.denis.contactsearch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.db.table.PseudonymsSchema;

public class PseudonymDatabaseHelper extends SQLiteOpenHelper {
    public PseudonymDatabaseHelper(Context context) {
        // The version is read from an integer resource, so raising that value makes the next open
        // call onUpgrade.
        super(context, "voice_button", null,
                context.getResources().getInteger(R.integer.db_version));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PseudonymsSchema.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(PseudonymsSchema.dropTableSql());
        onCreate(db);
    }
}
