/*
 * Searches the Android contacts provider and turns matching rows into model objects of type T,
 * filling String fields by reflection from their @ContactColumn tags. The constructor registers
 * the tagged fields of ContactBase and the model class under keys made of column name plus MIME
 * type. It also groups the columns per MIME type into query projections. searchContacts,
 * searchPhones and findFirst run synchronously through parseCursor. search, findOrPlaceholder,
 * publishLookup and clear push results into one shared BehaviorSubject exposed by observe and
 * observeAll, so each publish replaces the previous result for every subscriber.
 */
package com.example.denis.contactsearch.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.model.Contact;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

public class ContactRepository<T extends ContactBase> {

    /**
     * Keyed by column name followed by MIME type, e.g. "account_type" +
     * "vnd.android.cursor.item/phone_v2", the same key format the cursor maps build.
     */
    private final Map<String, Field> fieldsByKey = new HashMap<>();
    private final Class<T> modelClass;
    private final Context context;
    private final PhoneTypeLoader phoneTypeLoader;

    /**
     * Filled once in the constructor and only read afterwards; each array is the projection for
     * queries of that MIME type.
     */
    private final Map<String, String[]> projectionsByMime = new HashMap<>();
    private final Map<String, List<String>> columnsByMime = new HashMap<>();

    /**
     * Starts with an empty list; serialized because results arrive from io, computation and main
     * threads.
     */
    private rx.subjects.Subject<List<T>, List<T>> subject = rx.subjects.BehaviorSubject.create(Collections.<T>emptyList())
            .toSerialized();

    public ContactRepository(Class<T> modelClass, Context context, PhoneTypeLoader
            phoneTypeLoader) {
        this.modelClass = modelClass;
        this.context = context;
        this.phoneTypeLoader = phoneTypeLoader;
        // ContactBase is registered first, so a model field with the same column and MIME key
        // replaces the base field in fieldsByKey.
        registerFields(ContactBase.class.getDeclaredFields());
        registerFields(modelClass.getDeclaredFields());

        for (Map.Entry<String, List<String>> entry : columnsByMime.entrySet()) {
            projectionsByMime.put(entry.getKey(), entry.getValue().toArray(new
                    String[entry.getValue().size()]));
        }
    }

    private T createFromMap(Map<String, String> valuesMap) {
        T modelObj = newInstance();
        for (Map.Entry<String, String> entry : valuesMap.entrySet()) {
            setFieldValue(modelObj, entry.getKey(), entry.getValue());
        }
        return modelObj;
    }

    private List<Map<String, String>> queryEntities(String id, String lookUpKey, String mimeType) {
        // Long.parseLong throws for a null or non-numeric id; the lookup URI plus the entity
        // directory addresses that one contact's data rows.
        Uri uri = ContactsContract.Contacts.getLookupUri(Long.parseLong(id), lookUpKey);
        uri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Entity.CONTENT_DIRECTORY);
        Cursor cursor = context.getContentResolver().query(uri, projectionsByMime.get(mimeType),
                "mimeType = '" + mimeType + "'", null, null);
        List<Map<String, String>> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, String> stringMap = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Keys carry the MIME suffix so they match fieldsByKey and don't clash with
                    // the contact-row values merged in later.
                    stringMap.put(cursor.getColumnName(i)
                                    + mimeType
                            ,
                            cursor.getString(i));
                }
                if (!stringMap.isEmpty()) {
                    list.add(stringMap);
                }
            }
            cursor.close();
        } else {
            return new ArrayList<>();
        }
        return list;
    }

    private void queryAndSort(final SearchQuery query, final String text,
            final String phoneAccountType) {
        // Only one source is added, so combineLatest passes that list through once, deduplicated
        // by equals via List.contains.
        List<Observable<List<T>>> observables = new ArrayList<>();
        Observable<List<T>> contacts = Observable.just(true)
                .map(new rx.functions.Func1<Boolean, List<T>>() {
                    @Override
                    public List<T> call(Boolean aBoolean) {

                        // Runs on an io thread and searches with query.getLetterWords(), while the
                        // ranking below uses the full lowered text.
                        return searchContacts(query.getLetterWords(),
                                phoneAccountType);
                    }

                })
                .subscribeOn(rx.schedulers.Schedulers.io());
        observables.add(contacts);
        // first() takes that single combination, so the chain publishes once and completes.
        Observable.combineLatest(observables, new rx.functions.FuncN<List<T>>() {
            @Override
            public List<T> call(Object... args) {
                List<T> list = new ArrayList<T>();
                for (Object arg : args) {
                    List<T> t = (List<T>) arg;
                    for (T item : t) {
                        if (!list.contains(item)) {
                            list.add(item);
                        }
                    }
                }
                return list;
            }
        })
                .first()
                .map(new rx.functions.Func1<List<T>, List<T>>() {
                    @Override
                    public List<T> call(List<T> list) {
                        // The final order comes from the models' compareTo, applied after
                        // rankContacts has run on the list.
                        ContactSearchKt.rankContacts(list, text);
                        Collections.sort(list);
                        return list;

                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<T>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logException(e);
                    }

                    @Override
                    public void onNext(List<T> list) {
                        // Delivered on the main thread; errors are only logged and publish
                        // nothing.
                        subject.onNext(list);
                    }
                });
    }

    private void setFieldValue(T modelObj, String key, String value) {
        // Keys without a registered field are ignored; a non-public field is reported and skipped,
        // and a non-String field makes set throw.
        Field field = fieldsByKey.get(key);
        try {
            if (field != null) {
                field.set(modelObj, value);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void registerFields(Field[] declaredFields) {
        for (Field declaredField : declaredFields) {
            ContactColumn column = declaredField.getAnnotation(ContactColumn.class);
            // Untagged fields get the "null" marker and are skipped.
            String columnName = column == null ? "null" : column.column();
            String mimeType = column == null ? "null" : column.mimeType();
            if (!columnName.equals("null")) {
                fieldsByKey.put(columnName + mimeType, declaredField);
                List<String> columns = columnsByMime.get(mimeType);
                if (columns == null) {
                    columns = new ArrayList<>();
                    columnsByMime.put(mimeType, columns);
                }
                columns.add(columnName);
                Log.i("Field", declaredField.getName() + ": " + columnName);
            }
        }
    }

    private T newInstance() {
        T personObj = null;
        try {
            // Needs an accessible no-argument constructor; any failure is printed and null is
            // returned.
            personObj = modelClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return personObj;
    }

    public List<T> parseCursor(Cursor cursor, String mimeType,
            String phoneAccountType) {
        List<T> list = new ArrayList<>();
        if (cursor != null) {
            int columnCount = cursor.getColumnCount();

            while (cursor.moveToNext()) {
                Map<String, String> stringMap = new HashMap<>();
                for (int i = 0; i < columnCount; i++) {
                    stringMap.put(cursor.getColumnName(i)
                                    + mimeType
                            ,
                            cursor.getString(i));
                }
                // For each contact row, every other registered MIME type is queried for that
                // contact's data rows, and each data row becomes one model that also carries the
                // contact-row values. A contact yields nothing unless another MIME type is
                // registered and has rows; two phone rows yield two models.
                for (Map.Entry<String, String[]> entry : projectionsByMime.entrySet()) {
                    if (!entry.getKey().equals(mimeType)) {
                        // The contact projection always holds _id and lookup, because ContactBase
                        // registers them under the default contact MIME type.
                        List<Map<String, String>> maps = queryEntities(cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts._ID)),
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts
                                        .LOOKUP_KEY)), entry.getKey());
                        for (Map<String, String> map : maps) {
                            map.putAll(stringMap);
                            T model = createFromMap(map);
                            // Compares against account_type read from the phone rows; a null
                            // phoneAccountType keeps every model.
                            if (phoneAccountType == null || phoneAccountType.equals(model
                                    .accountType)) {
                                list.add(model);
                            }
                        }
                    }

                }
            }
            cursor.close();
        }
        AppLog.debug(list);
        return list;
    }

    public Observable<List<T>> observe() {
        // skip(1) drops the list the subject replays on subscription, so only later results
        // arrive; observeAll keeps it.
        return subject.asObservable()
                .onBackpressureBuffer()
                .skip(1);
    }

    public void publish(T modelObject) {
        List<T> contacts = new ArrayList<>();
        contacts.add(modelObject);
        subject.onNext(contacts);
    }

    public void search(final String text, final String phoneAccountType) {
        // There is no subscribeOn, so the map body, including loadLabels and building the
        // SearchQuery, runs on the caller's thread; only the searches it starts move to background
        // threads.
        final String lowered = text.toLowerCase();
        Observable
                .just(true)
                .map(new rx.functions.Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        List<String> types = ContactSearchKt.loadLabels(context);
                        AppLog.debug("types real phones: " + types);
                        SearchQuery query = new SearchQuery(lowered, types);
                        AppLog.debug(query);
                        // All-digit input goes to findOrPlaceholder with the original text, and
                        // the letter search is skipped.
                        if (query.isOnlyDigit()) {
                            findOrPlaceholder(text, phoneAccountType);
                            return false;
                        }
                        queryAndSort(query, lowered, phoneAccountType);
                        return true;
                    }
                })
                .first()
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe();

    }

    public Observable<List<T>> observeAll() {
        return subject
                .asObservable()
                .onBackpressureBuffer();
    }

    public void publishLookup(String text, String phoneAccountType) {
        // Runs its query on the calling thread and publishes zero or one item; an empty list still
        // replaces the previous result.
        List<T> contacts = new ArrayList<>(5);
        T founded = findFirst(text, phoneAccountType);
        if (founded != null) {
            contacts.add(founded);
        }
        subject.onNext(contacts);
    }

    public void clear() {
        // Also reaches observe() subscribers, since skip(1) only affects the value present when
        // they subscribed.
        subject.onNext(Collections.<T>emptyList());
    }

    public void findOrPlaceholder(final String number, final String phoneAccountType) {
        // A null number publishes nothing, leaving the previous result in place.
        if (number == null) {
            return;
        }
        Observable
                .just(true)
                .map(new rx.functions.Func1<Boolean, List<T>>() {
                    @Override
                    public List<T> call(Boolean aBoolean) {
                        // HashSet drops duplicates by the model's equals and hashCode and does not
                        // keep the parsed order.
                        Set<T> set = new HashSet<>();
                        set.addAll(searchPhones(number, phoneAccountType));
                        return new ArrayList<>(set);
                    }
                })
                .first()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<T>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logException(e);
                    }

                    @Override
                    public void onNext(List<T> contactList) {

                        // With no match, subscribers get one Contact holding only the number, cast
                        // to T whatever T is.
                        if (contactList.isEmpty()) {
                            contactList = new ArrayList<>();
                            final Contact contact = new Contact();
                            contact.telNumber = number;
                            contactList.add((T) contact);
                        }
                        subject.onNext(contactList);
                    }
                });

    }

    public List<T> searchContacts(String text, String phoneAccountType) {
        // Null or empty text returns an immutable empty list without querying.
        if (TextUtils.isEmpty(text)) {
            return Collections.emptyList();
        }

        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                Uri.encode(text));
        Cursor cursor = context.getContentResolver().query(uri,
                projectionsByMime.get(ContactsContract.Contacts.CONTENT_ITEM_TYPE), null, null,
                null);
        return parseCursor(cursor, ContactsContract.Contacts.CONTENT_ITEM_TYPE, phoneAccountType);

    }

    public T findFirst(final String phoneNumber, String phoneAccountType) {
        List<T> phones = searchPhones(phoneNumber, phoneAccountType);
        if (phones.isEmpty()) {
            return null;
        }
        // The first element depends on both rankContacts and compareTo; searchPhones has already
        // applied the account filter.
        ContactSearchKt.rankContacts(phones, phoneNumber);
        Collections.sort(phones);
        T first = phones.get(0);
        if (phoneAccountType == null || phoneAccountType.equals(first.accountType)) {
            return first;
        }
        return null;
    }

    public List<T> searchPhones(String phoneNumber, String phoneAccountType) {
        // Null or empty input returns an immutable empty list, which findFirst turns into null.
        if (TextUtils.isEmpty(phoneNumber)) {
            return Collections.emptyList();
        }
        // PhoneLookup matches by number; its rows are parsed as contact rows, so their values are
        // keyed with the contact MIME type.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        final Cursor cursor = context.getContentResolver().query(uri, projectionsByMime.get
                (ContactsContract.Contacts.CONTENT_ITEM_TYPE), null, null, null);
        return parseCursor(cursor, ContactsContract.Contacts.CONTENT_ITEM_TYPE, phoneAccountType);
    }

}
