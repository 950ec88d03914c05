package com.example.denis.contactsearch.command;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.model2.Pseudonym;

import java.util.List;

/**
 * Ignores the spoken text and publishes the first contact of the list from
 * contactStore.observeCalls() through the shared contacts repository.
 */
public class ContactDialCommand extends ContactSearchCommand {

    CallLogLoader contactStore;

    /**
     * Injecting in the constructor makes sure contactStore and the base fields are set before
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

        contactStore.observeCalls()
                .first()
                .filter(new rx.functions.Func1<List<Contact>, Boolean>() {
                    @Override
                    public Boolean call(List<Contact> contacts) {
                        // Drops null and empty lists so the final step never indexes into them.
                        return contacts != null && !contacts.isEmpty();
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
                        // This check repeats the filter above. Publishing requires the contacts
                        // field to be a ContactRepository.
                        if (!list.isEmpty()) {
                            ((ContactRepository)contacts).publish(list.get(0));
                        }
                    }
                });
    }
}
