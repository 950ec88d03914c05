/*
 * Handles a spoken call request: it finds contacts for the name left after the call word is
 * removed, or for a preset request, then dials one, reads out a short list for the user to pick by
 * number, or gives up. The constructor injects dependencies, routes every result list from the
 * repository into handleMatches, cancels once an outgoing call starts, and opens the main screen
 * if the mic is not listening. performCommand only starts the lookup, so results arrive
 * asynchronously. cancel stops the recognizer and TTS and drops the result subscription.
 */
package com.example.denis.contactsearch.command;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.MicState;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.app.PlaceholderStrings;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.caller.CallStateHolder;
import com.example.denis.contactsearch.caller.PhoneCallReceiver;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.contacts.PhoneTypeLoader;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.model2.Pseudonym;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.speech.recognition.RecognizeResult;
import com.example.denis.contactsearch.speech.recognition.RecognizerState;
import com.example.denis.contactsearch.speech2.TtsManager;

import java.util.List;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Looks up contacts by the spoken name and calls the chosen one.
 */
public class ContactSearchCommand extends BaseCommand {

    /**
     * Injected, with the other fields below, by the component inject call in the constructor; they
     * are null until that call returns.
     */
    ContactRepository<Contact> contacts;
    Application application;
    CallStateHolder phoneCallEvents;
    CallInitiator  callInitiator;
    HandsFreeService handsFreeService;
    PhoneTypeLoader phoneTypeLoader;
    MicState appState;

    /**
     * Stays false in this class; when true, handleMatches goes on even with calling disabled, and
     * startCountdown passes it to the call initiator.
     */
    protected boolean isWhatsCall = false;

    /**
     * Feeds every list the repository emits into handleMatches; cancel unsubscribes and nulls it,
     * so no list is handled after the command ends.
     */
    private Subscriber<List<Contact>> contactsSubscription;
    /**
     * Set by withQuery; while null, performCommand searches by the spoken name instead of
     * publishing a lookup from this request.
     */
    protected Pseudonym voiceRequest = null;

    public ContactSearchCommand() {
        super();
        // Must run first: the lines below read phoneTypeLoader, contacts, phoneCallEvents and
        // appState, which stay null until injection.
        MyApp.getComponent().inject(this);
        phoneTypeLoader.load();

        contactsSubscription = new Subscriber<List<Contact>>() {
            @Override
            public void onNext(List<Contact> contacts) {
                handleMatches(contacts);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        };
        // Subscribed here, before performCommand starts a search, so the results of that search
        // reach handleMatches.
        contacts.observe().subscribe(contactsSubscription);

        // The first emitted call state is skipped; the first later OUTGOING_CALL ends the command
        // through cancel, and first() then completes the stream.
        phoneCallEvents.observeCallState()
                .skip(1)
                .filter(new Func1<PhoneCallReceiver.CallStateInfo, Boolean>() {
                    @Override
                    public Boolean call(PhoneCallReceiver.CallStateInfo callState) {
                        return callState.state == PhoneCallReceiver.CallState.OUTGOING_CALL;
                    }
                })
                .first()
                .subscribe(new Subscriber<PhoneCallReceiver.CallStateInfo>() {
                    @Override
                    public void onNext(PhoneCallReceiver.CallStateInfo callState) {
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


        // Only the first listening value is used, and it is handled on the main thread because it
        // may start an activity.
        appState.isListening().first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isListening) {
                        // bring the main screen up if not listening
                        if (!isListening) {
                            Intent intent = new Intent(application.getBaseContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Starting an activity from the Application context, which is not an
                            // activity, requires FLAG_ACTIVITY_NEW_TASK; SINGLE_TOP reuses a
                            // MainActivity already on top instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intent);
                        }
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

    /**
     * Queues msg on the TTS and calls callback once, on the main thread, with the first ON_DONE or
     * ON_ERROR event; callback may be null, as the too-many-contacts announcement passes it.
     */
    private void speak(String msg, final Callback<TtsManager.UtteranceEvent> callback) {
        tts.enqueue(msg)
                .filter(new Func1<TtsManager.UtteranceEvent, Boolean>() {
                    @Override
                    public Boolean call(TtsManager.UtteranceEvent utteranceEvent) {
                        return utteranceEvent == TtsManager.UtteranceEvent.ON_DONE ||
                                utteranceEvent == TtsManager.UtteranceEvent.ON_ERROR;
                    }
                })
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TtsManager.UtteranceEvent>() {
                    @Override
                    public void onNext(TtsManager.UtteranceEvent utteranceEvent) {
                        if (callback != null)
                            callback.onResult(utteranceEvent);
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

    /**
     * Checks run in this order. Empty list: cancel. Calling off and not WhatsApp: cancel. One match:
     * call it. Voice feedback off: cancel. Confident first match: call it. 2 to 5 matches: read
     * them out and ask for a number. 6 or more: cancel and announce.
     */
    private void handleMatches(final List<Contact> matches) {

        if (matches.isEmpty()) {
            cancel();
            return;
        }

        Boolean callEnabled = handsFreeService.getSettings().callEnabled().get(Boolean.class);
        if (!callEnabled && !isWhatsCall) {
            cancel();
            return;
        }

        // A single match skips the voice-feedback check here; speakAndFinish handles feedback
        // being off on its own.
        if (matches.size() == 1) {
            speakAndFinish(matches.get(0));
            return;
        }
        Boolean voiceFeedbackEnabled = handsFreeService.getSettings().voiceFeedbackEnabled().get(Boolean.class);
        if (!voiceFeedbackEnabled) {
            cancel();
            return;
        }

        // The first match is taken alone when it is probable and either the second is not, or both
        // carry the same non-null name; for example two probable entries named Anna, one mobile
        // and one work, dial the first.
        if (matches.get(0).isProbable() &&
                (!matches.get(1).isProbable()
                        || matches.get(0).getName() != null && matches.get(0).getName().equals(matches.get(1).getName()))) {
            speakAndFinish(matches.get(0));
        } else if (matches.size() < 6) {
            // For two matches, Anna with a mobile label and Ben with a work label, the text reads
            // Anna, mobile, the say word, 1, then Ben, work, the say word, 2, joined by the
            // colons, commas and spaces shown; numbering starts at 1 to match what parseOrdinal
            // returns.
            String line = "";
            for (int i = 0; i < matches.size(); i++) {
                String name = matches.get(i).name;
                String type = matches.get(i).getTypeLabel();
                line += name + ":   " + type + ",:   " +
                        context.getString(R.string.say) + "  " + (i + 1) + ";,,   ";
            }
            speak(line, new Callback<TtsManager.UtteranceEvent>() {
                @Override
                public void onResult(TtsManager.UtteranceEvent speakEvent) {
                    (speakEvent == TtsManager.UtteranceEvent.ON_DONE
                            ? recognizer.getResults()
                            : recognizer.getPartialResults())
                            .filter(new Func1<RecognizeResult, Boolean>() {
                        @Override
                        public Boolean call(RecognizeResult recognizeResult) {
                            return recognizeResult.getStateRecognizer() == RecognizerState.COMPLETED_OK
                                    || recognizeResult.getStateRecognizer() == RecognizerState.COMPLETED_ERROR;
                        }
                    }).first().subscribe(new Subscriber<RecognizeResult>() {
                        @Override
                        public void onNext(RecognizeResult recognizeResult) {
                            if (recognizeResult.getStateRecognizer() == RecognizerState.COMPLETED_ERROR) {
                                cancel();
                                return;
                            }
                            String numString = recognizeResult.getRecognitionList().get(0);
                            int num = parseOrdinal(numString);
                            // The spoken number is one-based: with three matches, "2" picks index
                            // 1, while 0, an unknown word or "4" cancels.
                            if (num > 0 && matches.size() >= num) {
                                Contact contactFinal = matches.get(num - 1);
                                speakAndFinish(contactFinal);
                            } else {
                                cancel();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An answer that can't be read, such as an empty one, cancels.
                            cancel();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
                }
            });
        } else {
            // cancel runs first because it stops the TTS; the announcement is queued afterwards,
            // so that stop does not silence it.
            cancel();
            speak(context.getString(R.string.to_many_contacts_found), null);
        }
    }

    /**
     * Returns the chosen position from a recognized answer: a string of digits is parsed directly,
     * a word is matched against the resource words one to six, and anything else, including null,
     * gives 0, which handleMatches treats as no choice.
     */
    private int parseOrdinal(String ordinalString) {
        if (ordinalString == null) {
            return 0;
        }

        if (TextUtils.isDigitsOnly(ordinalString)) {
            return Integer.parseInt(ordinalString);
        }

        // The resource word and the input are both trimmed and lowercased before they are compared.
        ordinalString = ordinalString.trim().toLowerCase();
        if (context.getString(R.string.one).trim().toLowerCase().equals(ordinalString)) {
            return 1;
        } else if (context.getString(R.string.two).trim().toLowerCase().equals(ordinalString)) {
            return 2;
        } else if (context.getString(R.string.three).trim().toLowerCase().equals(ordinalString)) {
            return 3;
        } else if (context.getString(R.string.four).trim().toLowerCase().equals(ordinalString)) {
            return 4;
        } else if (context.getString(R.string.five).trim().toLowerCase().equals(ordinalString)) {
            return 5;
        } else if (context.getString(R.string.six).trim().toLowerCase().equals(ordinalString)) {
            return 6;
        } else {
            return 0;
        }
    }

    @Override
    public Command withQuery(Pseudonym request) {
        // Returns this so the request can be set in a chain before performCommand.
        voiceRequest = request;
        return this;
    }

    protected void speakAndFinish(final Contact contact) {

        AppLog.debug("speakAndFinish: started");

        // With voice feedback off the countdown starts at once and nothing is announced.
        if (!handsFreeService.getSettings().voiceFeedbackEnabled().get(Boolean.class)) {
            startCountdown(contact);
            cancel();
            return;
        } else {
            String name = contact.name;
            String dialed;
            // A contact without a name is announced by its number; otherwise by name and phone
            // type label.
            if (name == null || name.isEmpty())
                dialed = contact.telNumber;
            else
                dialed = name + " " + contact.getTypeLabel();

            dialed = PlaceholderStrings.getEmptyString(context) +
                    context.getString(R.string.dialed_number) + " " + dialed;

            speak(dialed, new Callback<TtsManager.UtteranceEvent>() {
                @Override
                public void onResult(TtsManager.UtteranceEvent result) {
                    AppLog.debug("speakAndFinish run task: " + result);
                    // The command may have been cancelled while speaking, for example by an
                    // outgoing call; then no countdown starts.
                    if (isCancelled())
                        return;

                    // Whether the announcement ended with done or error does not matter: either
                    // way the countdown starts and the command ends.
                    startCountdown(contact);
                    cancel();
                }
            });
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        recognizer.stop();
        tts.stop();
        AppLog.debug();
        cancelled = true;

        // A second cancel, such as when the outgoing call arrives after the countdown has already
        // ended the command, skips this because the field is already null.
        if (contactsSubscription != null) {
            contactsSubscription.unsubscribe();
            contactsSubscription = null;
        }

    }

    @Override
    protected boolean requiresConfirmation() {
        // Returns false, unlike NameExtractCommand and PhoneCallCommand, which both return true.
        return false;
    }


    /**
     * Starts the call countdown, passing on whether it is a WhatsApp call.
     */
    protected void startCountdown(Contact contact) {
        callInitiator.startCountdown(contact, application.getApplicationContext(),isWhatsCall);
    }

    @Override
    public void performCommand(String command) {
        // The label is lowercased before matching, so the command is expected in lowercase. Only
        // the label as a whole word goes, so a name holding it ("callum") stays whole. The space
        // after the label stays in the name.
        String name = command.replaceAll("(?<!\\S)" + Pattern.quote(VoiceCommand.CALL.getLabel(context).toLowerCase()) + "(?!\\S)", "");
        // A preset request ignores the spoken name and publishes a lookup from its extra info; in
        // both branches results come back through the repository stream to handleMatches, not as a
        // return value.
        if (voiceRequest != null) {
            contacts.publishLookup(voiceRequest.getExtraInfo(), null);
        } else {
            contacts.search(name, null);
        }
    }

    /**
     * One-method callback that speak uses to hand back the final utterance event.
     */
    interface Callback<T> {
        public void onResult(T result);
    }
}
