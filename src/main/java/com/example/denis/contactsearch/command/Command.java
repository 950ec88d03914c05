/*
 * Voice command contract: take a query, run it, report completion as a Boolean stream, and allow
 * cancelling.
 */
package com.example.denis.contactsearch.command;

import com.example.denis.contactsearch.model2.Pseudonym;

import rx.Observable;

public interface Command {

    void execute();

    void setQuery(String query);

    Command withQuery(Pseudonym request);

    Observable<Boolean> observeResult();

    void cancel();

    boolean isCancelled();
}
