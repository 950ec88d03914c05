/*
 * Builds a newest-first list of recent callers from the device call log, one entry per number, and
 * publishes it to a subject that observeCalls exposes. The constructor injects the application and
 * repository, then starts a background load, and startLoading can be called again to refresh.
 * loadCallLog resolves each new number through ContactRepository.findFirst. When it reaches the
 * newest call already in cachedContacts, it reuses the cached tail instead of resolving those
 * numbers again.
 */
package com.example.denis.contactsearch.contacts;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;

import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

public class CallLogLoader {

    /**
     * Result of the last load; copy-on-write so an io thread can replace it while other threads
     * read it.
     */
    private final List<Contact> cachedContacts = new CopyOnWriteArrayList<>();
    ContactRepository<Contact> contactRepository;
    Application application;
    /**
     * Replays its latest list, initially empty, to each new subscriber; serialized because loads
     * publish from io threads.
     */
    private rx.subjects.Subject<List<Contact>, List<Contact>> contactsSubject = rx.subjects.BehaviorSubject.create(Collections
            .<Contact>emptyList()).toSerialized();
    private AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Injection must fill application and contactRepository before startLoading, since the
     * background load reads both.
     */
    public CallLogLoader() {
        MyApp.getComponent().injectMembers(this);
        startLoading();
    }

    public List<Contact> loadCallLog() {
        List<Contact> contacts = new ArrayList<>();
        final String[] CALL_LOG = {
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE
        };

        // Without the permission an empty list is returned and the cache is left unchanged.
        if (ActivityCompat.checkSelfPermission(application, Manifest.permission.READ_CALL_LOG) !=
                PackageManager.PERMISSION_GRANTED) {
            return Collections.emptyList();
        }

        final Cursor cursor = application.getContentResolver().query(CallLog
                .Calls.CONTENT_URI, CALL_LOG, null, null, CallLog.Calls.DATE + " DESC");

        // Rows arrive newest first, so each number appears once and keeps its most recent call
        // date.
        Set<String> checkedNumbers = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String telNumber = cursor.getString(1);
                long date = cursor.getLong(2);
                if (!cachedContacts.isEmpty()) {
                    Contact cachedFirst = cachedContacts.get(0);
                    // the newest cached call is reached, the remaining entries come from the cache
                    if ((date + "").equals(cachedFirst.lastDate)) {
                        // Example: cache [A, B] with A.lastDate "300"; rows C@400 then one at 300
                        // stop here with contacts [C], and the result becomes [C, A, B] after
                        // cached entries equal to collected ones are dropped. Dates match as
                        // strings of the millisecond value.
                        cachedContacts.removeAll(contacts);
                        contacts.addAll(cachedContacts);
                        break;
                    }
                }
                if (!checkedNumbers.contains(telNumber)) {
                    // A null account type means no account filter; a found model is given this
                    // number and call date.
                    Contact contact = contactRepository.findFirst(telNumber, null);
                    if (contact != null) {
                        contact.telNumber = telNumber;
                        contact.lastDate = date + "";
                    } else {
                        contact = new Contact();
                        contact.telNumber = telNumber;
                        contact.lastDate = (date + "");
                    }
                    checkedNumbers.add(telNumber);
                    contacts.add(contact);
                }
            }
            cursor.close();
        }

        // With a null cursor, contacts is empty, so the cache is cleared too.
        cachedContacts.clear();
        cachedContacts.addAll(contacts);
        return contacts;
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public Observable<List<Contact>> observeCalls() {
        return contactsSubject.asObservable();
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void startLoading() {

        // Runs loadCallLog once on an io thread and publishes its list; the mapped Boolean is
        // discarded.
        Observable.just(true)
                .map(new rx.functions.Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean o) {
                        contactsSubject.onNext(loadCallLog());
                        return true;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe();

    }

}
