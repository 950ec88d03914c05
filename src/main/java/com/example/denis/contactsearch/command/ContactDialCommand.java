package com.example.denis.contactsearch.command;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.model2.Pseudonym;

import java.util.List;

/**
 * Ignores the spoken text and publishes the first contact of the list from
 * callLogLoader.observeCalls() through the shared contacts repository.
 */
public class ContactDialCommand extends ContactSearchCommand {

    CallLogLoader callLogLoader;

    /**
     * Injecting in the constructor makes sure callLogLoader and the base fields are set before
     * performCommand runs.
     */
    public ContactDialCommand() {

        MyApp.getComponent().inject(this);
    }

    @Override
    public Command withQuery(Pseudonym request) {

        // The request is not stored; this command depends on no query.
        return this;
    }

    @Override
    public void performCommand(String s) {

        callLogLoader.observeCalls()
                .first()
                .filter(new rx.functions.Func1<List<Contact>, Boolean>() {
                    @Override
                    public Boolean call(List<Contact> contacts) {
                        // Drops null lists so the final step never reads them.
                        return contacts != null;
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<Contact>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logException(e);
                    }

                    @Override
                    public void onNext(List<Contact> list) {
                        // An empty call log ends the command, as a search that finds nothing does.
                        if (!list.isEmpty()) {
                            contacts.publish(list.get(0));
                        } else {
                            cancel();
                        }
                    }
                });
    }
}
