/*
 * Turns outgoing-call and phone-state broadcasts into CallStateInfo values and pushes them into
 * the injected CallStateHolder's subject. An outgoing call carries the dialled number and ringing
 * carries the incoming number. Off-hook and idle carry an empty string, and other actions or
 * states push nothing.
 */
package com.example.denis.contactsearch.caller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;

/**
 * Broadcast receiver for outgoing calls and phone state changes
 */
public class PhoneCallReceiver extends BroadcastReceiver {
    /**
     * Immutable pair of a state and its text; info holds a number for outgoing and incoming calls
     * and is empty otherwise.
     */
    public static class CallStateInfo {
        public final CallState state;
        public final String info;

        public CallStateInfo(CallState state, String info) {
            this.state = state;
            this.info = info;
        }

        public static CallStateInfo empty() {
            return new CallStateInfo(CallState.NOT_INIT, "");
        }

        @Override
        public String toString() {
            return "CallStateInfo{" +
                    "callState=" + state +
                    ", info='" + info + '\'' +
                    '}';
        }
    }

    public enum CallState {
        OUTGOING_CALL,
        INCOMING_CALL,
        PROCESS_CALL,
        ENDED_CALL,
        NOT_INIT
    }

    CallStateHolder callStateHolder;

    public PhoneCallReceiver() {
        // Injection fills callStateHolder, which onReceive needs before it can push any state.
        MyApp.getComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.debug(intent);
        String action = intent.getAction();
        // Stays null for unmatched actions or states, and the check at the end then skips the
        // push.
        CallStateInfo callState = null;

        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            callState = new CallStateInfo(CallState.OUTGOING_CALL, outgoingNumber);
        } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // A state change without the state extra is dropped.
            if (phoneState == null) return;

            if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // If the number extra is absent, info is null.
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                callState = new CallStateInfo(CallState.INCOMING_CALL, incomingNumber);
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                callState = new CallStateInfo(CallState.PROCESS_CALL, "");
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                callState = new CallStateInfo(CallState.ENDED_CALL, "");
            }
        }
        AppLog.debug(callState);

        if (callState != null) {
            // Writes straight into the holder's package-private subject, so every observer of
            // CallStateHolder sees the new state.
            callStateHolder.subject.onNext(callState);
        }

    }
}
