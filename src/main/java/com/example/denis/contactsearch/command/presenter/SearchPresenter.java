/*
 * Turns a speech recognition result into a runnable Command and publishes whether one is running.
 * observeRequests hands the first result to performSearch, which calls buildOperation.
 * buildOperation rewrites the top hypothesis using stored pseudonyms, then picks a VoiceCommand
 * kind from a pseudonym's type or from localized kind labels, falling back to a contact search.
 * Only one uncancelled operation runs at a time, and loadingSubject reports its start and end. The
 * injected context and storIO must be set before any request arrives.
 */
package com.example.denis.contactsearch.command.presenter;

import android.app.Application;
import android.content.Context;

import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.command.Command;
import com.example.denis.contactsearch.command.ContactSearchCommand;
import com.example.denis.contactsearch.command.VoiceCommand;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.model2.Pseudonym;
import com.example.denis.contactsearch.speech.recognition.RecognizeResult;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class SearchPresenter {

    /**
     * BehaviorSubject hands late subscribers the latest flag, but it has no initial value, so
     * nothing is emitted before the first search.
     */
    private Subject<Boolean, Boolean> loadingSubject = BehaviorSubject.create();

    private Command operation;
    /**
     * Kept after operation is cleared, and overwritten with null when a result builds no command.
     */
    private Command lastOperation;

    /**
     * Package-private so the members injector can assign it; it stays null until MyApp's component
     * injects this presenter.
     */
    StorIOSQLite storIO;

    Context context;

    public SearchPresenter(Application app) {
        MyApp.getComponent().inject(this);
    }

    /**
     * Returns null at once if the query already contains a kind label. Otherwise returns the last
     * pseudonym whose matches() accepts the query. Failing that, it returns the last untyped
     * pseudonym whose normalized text occurs in the query and is not in ignored.
     */
    private Pseudonym findPseudonym(String query, Set<String> ignored, Map<String, VoiceCommand> system) {

        List<Pseudonym> pseudonyms = storIO.get()
                .listOfObjects(Pseudonym.class)
                .withQuery(Query.builder().table("pseudonyms").build()).prepare().executeAsBlocking();

        Pseudonym bestFound = null;

        // A query that already names a command kind is not expanded further
        for (Map.Entry<String, VoiceCommand> kindEntry : system.entrySet()) {
            String key = kindEntry.getKey();
            if (query.contains(key)) return null;
        }

        // Later matches overwrite earlier ones, so list order decides ties.
        for (Pseudonym pseudonym : pseudonyms) {
            if (pseudonym.matches(query)) {
                bestFound = pseudonym;
            }
        }

        if (bestFound != null) return bestFound;

        for (Pseudonym pseudonym : pseudonyms) {
            if (pseudonym.getType() == null && query.contains(pseudonym.normalize()) && !ignored.contains(pseudonym.normalize()))
                bestFound = pseudonym;
        }

        return bestFound;
    }

    /**
     * For the query "find bob", the word "find" is looked up directly. If that lookup misses, the
     * first label found anywhere in the query wins, in HashMap iteration order, which is
     * unspecified.
     */
    private VoiceCommand findSearchKind(String query, Map<String, VoiceCommand> system) {
        String firstWord = query.split(" ")[0];
        VoiceCommand first = system.get(firstWord.toLowerCase());

        if (first != null) {
            return first;
        }


        for (Map.Entry<String, VoiceCommand> kindEntry : system.entrySet()) {
            String key = kindEntry.getKey();
            if (query.contains(key)) return kindEntry.getValue();
        }

        return null;
    }

    private void performSearch(RecognizeResult result) {
        // While an uncancelled operation runs, new results are dropped; operation is cleared when
        // it emits a value or fails.
        if(operation != null&&!operation.isCancelled())return;
        // lastOperation is updated even when no command could be built.
        operation = buildOperation(result);
        lastOperation=operation;

        if(operation==null)return;
        // Raised before subscribing so observers see loading before any result can clear it.
        loadingSubject.onNext(true);


        // Subscribing before execute() means a result emitted synchronously during execute() is
        // not missed. With first(), completing without a value arrives as an error, so onError
        // also clears the operation.
        operation.observeResult().first().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                operation=null;
                loadingSubject.onNext(false);
            }

            @Override
            public void onError(Throwable throwable) {
                AppLog.logException(throwable);
                operation=null;
                loadingSubject.onNext(false);
            }

            @Override
            public void onCompleted() {

            }
        });

        operation.execute();


    }

    private Command buildOperation(RecognizeResult result) {
        Map<String, VoiceCommand> system = buildKindMap();


        Command myCommand;

        if (result == null || result.getRecognitionList() == null || result.getRecognitionList().isEmpty())
            return null;
        String rawQuery = result.getRecognitionList().get(0);
        // Only the top hypothesis is used. Lowercasing and folding ё to е let labels and
        // pseudonyms compare as plain substrings.
        String query = rawQuery.trim().toLowerCase().replace("ё", "е");

        Set<String> ignored = new HashSet<String>();
        Pseudonym pseudonym = findPseudonym(query, ignored, system);

        // Expand plain pseudonyms until none is left or one carries a command type
        while (pseudonym != null) {
            if (pseudonym.getType() != null) break;
            String pseudonymText = pseudonym.normalize();
            String commandText = pseudonym.getCommand().toLowerCase().replace("ё", "е");

            query = query.replace(pseudonymText, commandText);

            // Marking the replaced text as ignored keeps the substring fallback from choosing the
            // same pseudonym again.
            ignored.add(pseudonym.normalize());
            pseudonym = findPseudonym(query, ignored, system);
        }

        VoiceCommand kind = null;

        // Pseudonym contains type
        if (pseudonym != null && pseudonym.getType() != null) {
            try {
                // valueOf throws for a type name that is not a VoiceCommand constant. The error is
                // logged and the kind is then looked up from the query text.
                kind = VoiceCommand.valueOf(pseudonym.getType());
            } catch (IllegalArgumentException e) {
                AppLog.logException(e);
            }
        }

        if (kind == null) {
            kind = findSearchKind(query, system);
        }

        if (kind != null) {
            myCommand = kind.createCommand(pseudonym);
        } else {
            // Reached when neither the pseudonym nor the query names a kind; pseudonym may be null
            // here.
            myCommand = new ContactSearchCommand().withQuery(pseudonym);
        }

        myCommand.setQuery(query);
        return myCommand;
    }

    /**
     * Maps each kind's lowercased localized label to the kind, leaving out CALL. If two kinds
     * share a label, the one later in values() wins.
     */
    private Map<String, VoiceCommand> buildKindMap() {
        Map<String, VoiceCommand> system = new HashMap<>();

        for (VoiceCommand kind : VoiceCommand.values()) {
            if(kind==VoiceCommand.CALL)continue;
            system.put(context.getString(kind.labelRes).toLowerCase(), kind);
        }

        return system;
    }

    public Observable<Boolean> isLoading() {
        return loadingSubject.asObservable().onBackpressureBuffer();
    }

    /**
     * first() means each call handles at most one recognition result, after which the subscription
     * ends.
     */
    public void observeRequests(Observable<RecognizeResult> observable) {
        observable.first().subscribe(new Subscriber<RecognizeResult>() {
            @Override
            public void onNext(RecognizeResult recognizeResult) {
                AppLog.debug(recognizeResult);
                performSearch(recognizeResult);
            }

            @Override
            public void onError(Throwable throwable) {
                AppLog.logException(throwable);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    public Command getOperation() {
        return operation;
    }

    public Command getLastOperation() {
        return lastOperation;
    }
}
