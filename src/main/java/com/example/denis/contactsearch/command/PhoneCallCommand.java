/*
 * Base for commands that speak a phrase and then end themselves: performCommand turns the
 * recognized command into text through the subclass's buildQuery, queues it on the TTS and calls
 * cancel when the utterance finishes or fails.
 */
package com.example.denis.contactsearch.command;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.speech2.TtsManager;

import rx.Subscriber;
import rx.functions.Func1;

public abstract class PhoneCallCommand extends BaseCommand {

    public PhoneCallCommand() {
        MyApp.getComponent().inject(this);
    }

    @Override
    protected boolean requiresConfirmation() {
        return true;
    }

    /**
     * Package-private and abstract, so only subclasses in this package can implement it.
     */
    abstract String buildQuery(String query);

    @Override
    public void performCommand(String command) {
        // No first() or scheduler is applied, so cancel runs on whatever thread emits the event,
        // once for each done or error event that arrives.
        tts.enqueue(buildQuery(command))
                .filter(new Func1<TtsManager.UtteranceEvent, Boolean>() {
                    @Override
                    public Boolean call(TtsManager.UtteranceEvent utteranceEvent) {
                        return  utteranceEvent==TtsManager.UtteranceEvent.ON_DONE ||
                                utteranceEvent==TtsManager.UtteranceEvent.ON_ERROR;
                    }
                })
                .subscribe(new Subscriber<TtsManager.UtteranceEvent>() {
                    @Override
                    public void onNext(TtsManager.UtteranceEvent utteranceEvent) {
                        cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logException(e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
