/*
 * Gathers the distinct phone type labels used by the device's phone numbers and emits them through
 * the inherited emit. Construction injects the context and emits an empty set. load then queries
 * all phone rows on a computation thread and emits the filled set.
 */
package com.example.denis.contactsearch.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.rx.PublishSubjectHolder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;

public class PhoneTypeLoader extends PublishSubjectHolder<Set<String>> {

    Context context;

    public PhoneTypeLoader() {
        // Injection must set context before load runs, because the query reads it.
        MyApp.getComponent().injectMembers(this);
        emit(Collections.<String>emptySet());
    }

    public void load() {
        AppLog.debug();
        Observable
               .just(true)
               .map(new rx.functions.Func1<Boolean, Set<String>>() {
                    @Override
                    public Set<String> call(Boolean aBoolean) {
                        // Reads only TYPE and LABEL, for every phone row with no selection.
                        Cursor cursor = context.getContentResolver().query
                                (ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[]{ContactsContract.CommonDataKinds.Phone.TYPE,
                                        ContactsContract.CommonDataKinds.Phone.LABEL},
                                null,
                                null,
                                null);

                        final Set<String> set = new HashSet<>();

                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                try {
                                    int phoneType = cursor.getInt(0);
                                    // getTypeLabel gives the LABEL text for custom types and the
                                    // platform name otherwise; lowercasing plus the set merges
                                    // repeats, e.g. two "Mobile" rows add one "mobile".
                                    set.add(ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneType, cursor.getString(1)).toString()
                                            .toLowerCase());

                                } catch (Exception e) {
                                    // A failing row is logged and skipped, so the remaining rows
                                    // are still read.
                                    AppLog.logException(e);
                                }
                            }
                            cursor.close();
                        }
                        // Emitted from the computation thread after the cursor has been closed.
                        emit(set);
                        return set;
                    }
                })
               .subscribeOn(rx.schedulers.Schedulers.computation())
               .first()
               .subscribe();

    }
}
