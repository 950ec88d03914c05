/*
 * Handles volume and media button broadcasts for the audio controller. A volume-changed broadcast
 * or a volume key press calls readySignal.markReady, which feeds the controller's pipeline that
 * stores user-set volumes. A headset hook press cancels a pending call and any running command,
 * playing the attention sound for each one cancelled. Collaborators are injected in the
 * constructor before any broadcast is handled.
 */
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
    ReadySignal readySignal;
    SearchPresenter searchPresenter;
    CallInitiator callInitiator;
    SoundPlayer soundPlayer;

    /**
     * Injection runs here because the system creates the receiver through this no-arg constructor.
     */
    public VolumeChangeReceiver() {
        MyApp.getComponent().inject(this);
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        AppLog.debug(new Object[]{paramIntent.getAction()});
        AppLog.logBundle(paramIntent.getExtras());
        KeyEvent keyEvent = (KeyEvent) paramIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        AppLog.debug(new Object[]{keyEvent});
        if ("android.media.VOLUME_CHANGED_ACTION".equals(paramIntent.getAction())) {
            this.readySignal.markReady();
            return;
        }
        // Only ACTION_DOWN counts, so one press acts once rather than on both the down and the up
        // event.
        if ((keyEvent != null) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            int i = keyEvent.getKeyCode();
            // 79: headset hook button
            if (i == KeyEvent.KEYCODE_HEADSETHOOK) {
                if (this.callInitiator.cancelPendingCall()) {
                    this.soundPlayer.playAttention();
                }
                Command command = this.searchPresenter.getOperation();
                // The command is cancelled only if it is present and not already cancelled, so a
                // second press plays no extra sound for it.
                if ((command != null) && (!command.isCancelled())) {
                    command.cancel();
                    this.soundPlayer.playAttention();
                }
                return;
            }
            // 24, 25, 164: volume up, volume down, volume mute
            if ((i != KeyEvent.KEYCODE_VOLUME_DOWN) && (i != KeyEvent.KEYCODE_VOLUME_UP) && (i != KeyEvent.KEYCODE_VOLUME_MUTE)) {
                return;
            }
            this.readySignal.markReady();
            return;
        }
    }
}
