/*
 * Builds the StorIO delete query for a Pseudonym. It removes every row of the pseudonyms table
 * whose PSEUDONYM column equals the object's alias, matching the alias-only equality of Pseudonym.
 */
package com.example.denis.contactsearch.model2;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class PseudonymDeleteResolver extends DefaultDeleteResolver<Pseudonym> {
    @Override
    public DeleteQuery mapToDeleteQuery(Pseudonym object) {
        return DeleteQuery.builder()
                .table("pseudonyms")
                .where("PSEUDONYM = ?")
                .whereArgs(new String[]{object.pseudonym})
                .build();
    }
}
