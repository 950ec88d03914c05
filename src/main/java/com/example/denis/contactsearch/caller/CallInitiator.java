/*
 * Runs a cancellable countdown before dialling a contact, then places either an ordinary phone
 * call or a messenger voice call. startCountdown acquires a wake lock, publishes the pending
 * number and drives the shared ProgressViewModel from a 200 ms timer. Each tick runs on the main
 * thread and either advances the progress or ends the countdown. A countdown ends once the limit
 * passes or cancelPendingCall clears pendingNumber; the timer then stops, placeCall runs if the
 * number is still pending, and the state is reset. finishSignal tells observers when a countdown
 * starts (the number) and when a call was placed.
 */
package com.example.denis.contactsearch.caller;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.adapters.Toaster;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.power.WakeLockManager;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.ui.ProgressViewModel;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class CallInitiator {
    /**
     * Set by the injection call in the constructor, as are settingsStore and wakeLockManager; all
     * three must be present before any countdown or call runs.
     */
    Toaster toaster;
    /**
     * One progress model for the whole class; statsFor hands it only to the contact whose number
     * is pending.
     */
    private ProgressViewModel countdownState;
    /**
     * Starts with an empty string so new subscribers get a value at once; later it carries the
     * pending number, then FINISH_FLAG after a call, then the empty string again.
     */
    private Subject<String, String> finishSignal = BehaviorSubject.create("");
    /**
     * Number of the contact being counted down, or null when none; clearing it is how a countdown
     * is cancelled, because each tick reads it.
     */
    private final AtomicReference<String> pendingNumber = new AtomicReference<>();
    /**
     * The running countdown; a new countdown stops it, so only the newest one calls.
     */
    private Subscription countdown;
    HandsFreeService settingsStore;
    WakeLockManager wakeLockManager;

    public CallInitiator() {
        // Injection has to run first, because the fields it fills are used by every public method.
        MyApp.getComponent().inject(this);
        countdownState = new ProgressViewModel();
    }

    private String queryWhatsAppCallId(Contact contact, Context context) {
        // the lookup key is bound as a selection argument
        final String where = ContactsContract.Data.MIMETYPE + " = " + "'vnd.android.cursor.item/vnd.com.whatsapp.voip.call'"
                + " and " + ContactsContract.Data.LOOKUP_KEY + " = ?";
        // Looks in the contacts Data table for the messenger call row of this contact; a null
        // lookup key is bound as the text "null".
        Cursor whatsAppCallCursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data._ID}, where,
                        new String[]{String.valueOf(contact.lookupKey)}, null);
        String whatsappDataId = null;
        if (whatsAppCallCursor != null) {
            AppLog.debug(whatsAppCallCursor.getColumnCount() + ":" + whatsAppCallCursor.getCount());
            // Only the first matching row is used; with no rows or a null cursor the method
            // returns null.
            if (whatsAppCallCursor.moveToNext()) {
                whatsappDataId = whatsAppCallCursor.getString(0);
            }
            whatsAppCallCursor.close();
        }
        return whatsappDataId;
    }

    public ProgressViewModel statsFor(String telNumber) {
        // Only the pending contact gets the progress model; a null number, another number or no
        // pending call yields null.
        if (telNumber != null && telNumber.equals(pendingNumber.get())) {
            // one ProgressViewModel is shared by all contacts
            return countdownState;
        }
        return null;

    }

    /***
     * Place the call, then emit FINISH_FLAG to finishSignal
     */
    public void placeCall(Contact contact, Context context, boolean isWhatsCall) {
        // Any failure in this branch, including a missing call row, is caught and shown as a
        // toast, so the finish flags below are still emitted.
        if (isWhatsCall) {
            try {
                //for making call use id of ContactsContract.Data
                String dataId = queryWhatsAppCallId(contact, context);
                // Without a messenger call row there is nothing to open; handled as a failed launch.
                if (dataId == null) throw new ActivityNotFoundException("No WhatsApp call row");
                String whatsAppCallUri = "content://com.android.contacts/data/" + dataId;
                AppLog.debug(whatsAppCallUri);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(whatsAppCallUri), "vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
                intent.setPackage("com.whatsapp");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                AppLog.logException(e);
                toaster.showMessage("Please install WhatsApp for this action");
            }
        } else {
            // Without CALL_PHONE the method returns here, so no finish flag is emitted for a
            // denied call.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                toaster.showMessageResource(R.string.action_not_allowed);
                return;
            }

            // NEW_TASK lets the call start from a context that is not an activity.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.telNumber));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        }
        // emit the finish event and clear it
        finishSignal.onNext("FINISH_FLAG");
        // Going back to the empty string keeps the BehaviorSubject from replaying FINISH_FLAG to
        // later subscribers.
        finishSignal.onNext("");
    }

    /***
     * @return true if call was canceled
     */
    public boolean cancelPendingCall() {
        // Only a pending countdown can be cancelled; the timer keeps running until its next tick
        // sees the null number and cleans up.
        if (pendingNumber.get() != null) {
            pendingNumber.set(null);
            // Position -1 marks the cancel at once; the next tick's cleanup sets it back to 0.
            countdownState.setPosition(-1);
            return true;
        }
        return false;
    }

    public ProgressViewModel getCountdownState() {
        return countdownState;
    }

    /***
     * Start countdown to making call
     */
    public void startCountdown(final Contact contact, final Context context, final boolean isWhatsCall) {
        // Held until the last tick releases it under the same tag, so the countdown keeps running
        // with the screen off.
        wakeLockManager.acquireWakeLock("TAG_CALLER");
        // The delay is treated as seconds: a setting of 3 gives maxProgress = 3000 / 200 = 15
        // ticks.
        double timePeriod = settingsStore.getSettings().getCountdownDelay().get(Integer.class).intValue();
        long deltaTimeMs = 200;

        final Double maxProgress = (1000 * timePeriod) / deltaTimeMs;
        // emit event each 200ms

        countdownState.setMaxProgress(maxProgress.intValue());
        countdownState.setPosition(0);
        pendingNumber.set(contact.getTelNumber());
        // Observers of finishSignal learn the new pending number before the first tick.
        finishSignal.onNext(contact.telNumber);

        if (countdown != null) countdown.unsubscribe();
        // interval emits 0, 1, 2, ... starting one period after subscribing; onBackpressureLatest
        // drops ticks the main thread cannot keep up with, so the position may skip values.
        countdown = Observable.interval(deltaTimeMs, TimeUnit.MILLISECONDS).onBackpressureLatest()
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return aLong.intValue();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                AppLog.logException(e);
            }

            @Override
            public void onNext(Integer integer) {
                // With maxProgress 15 the tick carrying 16 ends the countdown, about 3.4 s after
                // the start; a zero delay ends it at tick 1. A cancelled countdown ends on its
                // next tick instead.
                if (integer > maxProgress || pendingNumber.get() == null) {
                    // Unsubscribing first stops further ticks from arriving while the call is
                    // being placed.
                    this.unsubscribe();

                    // The countdown is reset even when placing the call throws.
                    try {
                        // Checked again so that a cancelled countdown cleans up without calling.
                        if (pendingNumber.get() != null) placeCall(contact, context, isWhatsCall);
                    } finally {
                        // Emitting the empty string, clearing the number and releasing the wake
                        // lock return the class to its idle state for the next startCountdown.
                        finishSignal.onNext("");

                        pendingNumber.set(null);
                        countdownState.setPosition(0);
                        countdownState.setListening(false);
                        wakeLockManager.releaseWakeLock("TAG_CALLER");
                    }
                } else {
                    // Listening true is what makes ContactDetailBinding show its progress bar.
                    countdownState.setListening(true);
                    countdownState.setPosition(integer);
                }
            }
        });
    }

    /**
     * Read-only view of finishSignal; a new subscriber first receives the latest value.
     */
    public Observable<String> observeFinish() {
        return finishSignal.asObservable();
    }

}
