package com.example.denis.contactsearch.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.command.Command;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;

public class VolumeChangeReceiver
        extends BroadcastReceiver {
    ReadySignal volumeController;
    SearchPresenter callState;
    CallInitiator speakerPolicy;
    SoundPlayer audioController;

    /**
     * Injection fills the four fields. onReceive dereferences them without null checks, so
     * injection must succeed before any broadcast is handled.
     */
    public VolumeChangeReceiver() {
        MyApp.getComponent().inject(this);
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        AppLog.debug(new Object[]{paramIntent.getAction()});
        AppLog.logBundle(paramIntent.getExtras());
        KeyEvent keyEvent = (KeyEvent) paramIntent.getParcelableExtra("android.intent.extra.KEY_EVENT");
        AppLog.debug(new Object[]{keyEvent});
        // A volume change broadcast only signals readiness; the key event is not examined for it.
        if ("android.media.VOLUME_CHANGED_ACTION".equals(paramIntent.getAction())) {
            this.volumeController.markReady();
            return;
        }
        // Action 0 is a key press, so releases are ignored and each press acts once. A missing key
        // event does nothing.
        if ((keyEvent != null) && (keyEvent.getAction() == 0)) {
            int i = keyEvent.getKeyCode();
            // 79: headset hook button
            if (i == 79) {
                // One press can cancel both a pending call and a running command, and each plays
                // the attention sound, so it may play twice.
                if (this.speakerPolicy.cancelPendingCall()) {
                    this.audioController.playAttention();
                }
                Command command = this.callState.getOperation();
                if ((command != null) && (!command.isCancelled())) {
                    command.cancel();
                    this.audioController.playAttention();
                }
                return;
            }
            // 24, 25, 164: volume up, volume down, volume mute
            if ((i != 25) && (i != 24) && (i != 164)) {
                return;
            }
            this.volumeController.markReady();
            return;
        }
    }
}
