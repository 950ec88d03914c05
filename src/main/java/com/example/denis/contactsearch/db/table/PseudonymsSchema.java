/*
 * Holds the SQL text and the StorIO query for the pseudonyms table; the database helper runs the
 * create and drop statements.
 */
package com.example.denis.contactsearch.db.table;

import com.pushtorefresh.storio.sqlite.queries.Query;

public class PseudonymsSchema {

    /**
     * Reads the whole table ordered by TYPE and then COMMAND, capped at 10000 rows.
     */
    public static final Query query = Query.builder()
        .table("pseudonyms")
        .orderBy("TYPE, COMMAND")
        .limit(10000)
        .build();

    public static String createTableSql() {
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append("pseudonyms")
                .append("(PSEUDONYM TEXT NOT NULL PRIMARY KEY, ")
                .append("COMMAND TEXT NOT NULL, ")
                .append("TYPE TEXT, ")
                .append("EXTRA_INFO TEXT, ")
                .append("PACKAGE_NAME TEXT, ")
                .append("INTENT_TEXT TEXT, ")
                .append("ENABLED TEXT NOT NULL")
                .append(");")
                .toString();
    }

    public static String dropTableSql() {
        return "DROP TABLE IF EXISTS pseudonyms";
    }

}
