package com.example.denis.contactsearch.command;

import com.example.denis.contactsearch.model2.Pseudonym;

import rx.f_2;

/**
 * One runnable voice action with a query, cancellation and an observable result.
 */
public interface Command {

    void execute();

    void setQuery(String query);

    Command withQuery(Pseudonym query);

    f_2<Boolean> observeResult();

    void cancel();

    boolean isCancelled();
}
