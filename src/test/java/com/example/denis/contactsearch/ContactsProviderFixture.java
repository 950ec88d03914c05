/*
 * The fixture is both the test rule and the content provider it installs. apply points RxJava's
 * io, computation and new-thread schedulers at one TestScheduler, resets the process, registers
 * itself for the contacts and call-log authorities and grants permissions, and finally blocks
 * always undo this. Tests add rows with phone, whatsApp, with and call, drive MainService through
 * voiceCommand and say, and read results through spoken and started. query picks rows by the URI's
 * first path segment and fills only the projection columns asked for. Every write throws
 * UnsupportedOperationException.
 */
package com.example.denis.contactsearch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;

import com.example.denis.contactsearch.activity.VoiceAction;
import com.example.denis.contactsearch.service.MainService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The host for the contacts and call-log tests, as a test rule: the contacts provider
 * ("com.android.contacts") and the call log ("call_log") answer the app's queries from in-memory
 * rows with MatrixCursors; the permissions are granted; the TTS engine has the default language
 * and the speech recognizer answers with the phrases a test says. RxJava's io and computation work
 * runs on one TestScheduler that {@link #advance} drives together with the main looper, so time
 * passes only when a test says so.
 */
public class ContactsProviderFixture extends ContentProvider implements TestRule {

    /** Data rows, each a column map; phone rows and WhatsApp call rows of all contacts. */
    private final List<Map<String, Object>> data = new ArrayList<>();
    /** Call-log rows: number, date. */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Replaces the io, computation and new-thread schedulers, so their work runs only on
     * triggerActions or advanceTimeBy.
     */
    private final TestScheduler scheduler = new TestScheduler();
    /**
     * Created on the first voiceCommand and reused by later ones, so the service is created once
     * per test.
     */
    private ServiceController<MainService> service;

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // The hooks are set before FreshProcess.start, so work scheduled during start-up
                // already lands on the test scheduler.
                RxJavaHooks.setOnIOScheduler(s -> scheduler);
                RxJavaHooks.setOnComputationScheduler(s -> scheduler);
                RxJavaHooks.setOnNewThreadScheduler(s -> scheduler);
                try {
                    FreshProcess.start();
                    // The controller creates this provider under the contacts authority. The call
                    // log is served by the same instance, registered directly.
                    ContentProviderController.of(ContactsProviderFixture.this).create(ContactsContract.AUTHORITY);
                    ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, ContactsProviderFixture.this);
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
                    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
                    base.evaluate();
                } finally {
                    // The nested finally runs RxJavaHooks.reset even if FreshProcess.end throws,
                    // so no later test inherits the test scheduler.
                    try {
                        FreshProcess.end();
                    } finally {
                        RxJavaHooks.reset();
                    }
                }
            }
        };
    }

    /** Lets the given time pass for Rx timers and the main looper, running all work that falls due. */
    public void advance(long millis) {
        // Work that is already due runs before the clock moves.
        settle();
        // Time moves in 50 ms steps, rounded up: advance(100) is two steps, and advance(120) is
        // three, that is 150 ms. advance(0) only settles.
        for (long passed = 0; passed < millis; passed += 50) {
            // Rx time and looper time move together, so a delay posted on either side fires at the
            // same step.
            scheduler.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    private void settle() {
        // Ten rounds let work on one side post to the other and run. For example, an Rx result
        // posts to the main looper, which schedules more Rx work.
        for (int i = 0; i < 10; i++) {
            scheduler.triggerActions();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Sends START_RECOGNIZE to MainService, as SearchStartActivity does, and says the phrase. */
    public void voiceCommand(String phrase) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainService.class)
                .setAction(VoiceAction.START_RECOGNIZE.name());
        if (service == null) {
            // Built on first use only; later commands reach the same service.
            service = FreshProcess.running(Robolectric.buildService(MainService.class, start)).create();
            // The TTS engine the service created connects.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        service.withIntent(start).startCommand(0, 1);
        // Lets the command's work run before the phrase is said.
        advance(100);
        say(phrase);
    }

    /** The recognizer hears the user start speaking, then recognizes the phrase. */
    public void say(String phrase) {
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // onReadyForSpeech comes first and the results 100 ms later, the order in which a
        // recognizer reports them.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        advance(100);
        Bundle results = new Bundle();
        // A mutable one-item ArrayList, since putStringArrayList takes an ArrayList.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(phrase)));
        recognizer.triggerOnResults(results);
        advance(100);
    }

    /** What the TTS engine has spoken so far. */
    public List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** The activities started with the action since the last look, in order; all others are dropped. */
    public List<Intent> started(String action) {
        List<Intent> found = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes what it returns, so after this loop a later call sees
        // only newer starts, and intents with other actions are gone.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Robolectric hands out the newest first.
            if (action.equals(intent.getAction())) found.add(0, intent);
        }
        return found;
    }

    /** Adds a phone of a contact; rows with the same id belong to one contact. */
    public ContactsProviderFixture phone(long id, String name, String number, int type, boolean primary) {
        Map<String, Object> row = row(id, name, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // data1 holds the number and data2 the Phone type, as in the provider's phone rows.
        row.put("data1", number);
        row.put("data2", type);
        row.put("is_primary", primary ? 1 : 0);
        return this;
    }

    /** Adds a WhatsApp contact: its WhatsApp phone row and the voice-call data row WhatsApp opens. */
    public ContactsProviderFixture whatsApp(long id, String name, String number, long callDataId) {
        Map<String, Object> row = row(id, name, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put("data1", number);
        row.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        row.put("account_type", "com.whatsapp");
        // A second row of the same contact. Its data_id replaces the index-based one that row
        // assigned.
        row(id, name, "vnd.android.cursor.item/vnd.com.whatsapp.voip.call").put("data_id", callDataId);
        return this;
    }

    /** Sets a column of the row added last (e.g. "data3", the custom label, or "last_time_contacted"). */
    public ContactsProviderFixture with(String column, Object value) {
        // Throws IndexOutOfBoundsException if no row has been added yet.
        data.get(data.size() - 1).put(column, value);
        return this;
    }

    public ContactsProviderFixture call(String number, long date) {
        // The date is boxed to Long, and query casts it back to sort.
        calls.add(new Object[]{number, date});
        return this;
    }

    private Map<String, Object> row(long id, String name, String mimeType) {
        Map<String, Object> row = new HashMap<>();
        row.put("contact_id", id);
        // The lookup key comes from the id, so id 7 gives "lookup-7", and a query by lookup key
        // finds every row of that contact.
        row.put("lookup", "lookup-" + id);
        row.put("display_name", name);
        row.put("mimetype", mimeType);
        // Default data ids start at 1000 and follow insertion order, so the third row added gets
        // 1002.
        row.put("data_id", 1000L + data.size());
        data.add(row);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            // Newest first, as the app's sort order asks.
            List<Object[]> rows = new ArrayList<>(calls);
            // Sorted on a copy, so calls keeps insertion order, which the index column below
            // relies on.
            rows.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] call : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Any column other than number and date gets the call's index in insertion
                    // order. indexOf compares arrays by identity, so two equal calls still get
                    // different indexes.
                    values[i] = "number".equals(projection[i]) ? call[0] : "date".equals(projection[i]) ? call[1] : calls.indexOf(call);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
        // The mime type a selection names ("mimetype = '...'"), if any.
        Matcher quoted = Pattern.compile("'([^']*)'").matcher(selection == null ? "" : selection);
        // Only the first quoted value is used; without one, mimeType stays null.
        String mimeType = quoted.find() ? quoted.group(1) : null;
        // The _id column comes from contact_id for contacts and phone_lookup URIs, and from
        // data_id for data URIs.
        boolean byContact = !"data".equals(path.get(0));
        // Contact ids already returned by a filter query, so a contact with several rows appears
        // only once.
        List<Object> seen = new ArrayList<>();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : data) {
            boolean phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(row.get("mimetype"));
            boolean match;
            switch (path.get(0)) {
                case "contacts":
                    // contacts/filter/<text> or contacts/lookup/<key>/<id>/entities
                    match = "filter".equals(path.get(1))
                            ? nameMatches((String) row.get("display_name"), path.get(2)) && !seen.contains(row.get("contact_id")) && seen.add(row.get("contact_id"))
                            : row.get("lookup").equals(path.get(2)) && row.get("mimetype").equals(mimeType);
                    break;
                case "phone_lookup":
                    // compare matches numbers that differ only in formatting.
                    match = phone && PhoneNumberUtils.compare((String) row.get("data1"), path.get(1));
                    break;
                default:
                    // data/phones, or data filtered by mime type and lookup key
                    match = path.size() > 1 ? phone && (selection == null || row.get("data3") != null)
                            : row.get("mimetype").equals(mimeType) && row.get("lookup").equals(selectionArgs[0]);
            }
            if (match) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // Columns that the row lacks come out null.
                    values[i] = "_id".equals(column) ? row.get(byContact ? "contact_id" : "data_id") : row.get(column);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    /** As the contacts filter: every word of the text begins a word of the name, ignoring case. */
    private static boolean nameMatches(String name, String text) {
        // Every word of the text must begin some word of the name, so "ab cd" matches "Abe Cde"
        // but not "Abe Xcd". An empty text splits into one empty word, which every name begins
        // with, so it matches everything.
        for (String word : text.toLowerCase().trim().split("\\s+")) {
            boolean found = false;
            for (String part : name.toLowerCase().split("\\s+")) {
                found |= part.startsWith(word);
            }
            if (!found) return false;
        }
        return true;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, because the rows live in the fields.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
