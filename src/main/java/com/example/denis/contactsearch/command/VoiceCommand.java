/*
 * Lists the voice commands the app offers. Each has a label string, an icon resource and its own
 * factory that builds a new Command per call. REPLACE_TEXT's factory returns null, so callers of
 * createCommand() must allow for that constant having no command.
 */
package com.example.denis.contactsearch.command;

import android.content.Context;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.model2.Pseudonym;

public enum VoiceCommand {
    CALL(R.string.command_call, R.drawable.ic_action_call) {
        @Override
        public Command createCommand() {
            return new ContactSearchCommand();
        }
    },
    RECALL(R.string.command_recall, R.drawable.ic_action_recall) {
        @Override
        public Command createCommand() {
            return new ContactDialCommand();
        }
    },
    MAP(R.string.command_map, R.drawable.ic_action_map) {
        @Override
        public Command createCommand() {
            return new NameExtractCommand();
        }
    },
    OPEN_APP(R.string.command_open_app, R.drawable.ic_action_open_app) {
        @Override
        public Command createCommand() {
            return new OpenAppCommand();
        }
    },
    TIME(R.string.command_time, R.drawable.ic_action_time) {
        @Override
        public Command createCommand() {
            return new TimeCommand();
        }
    },
    REPLACE_TEXT(R.string.command_replace, R.drawable.ic_action_replace) {
        @Override
        public Command createCommand() {
            return null;
        }
    },
    WHATSAPP_CALL(R.string.command_whatsapp, R.drawable.ic_dialer_sip_black_24dp) {
        @Override
        public Command createCommand() {
            return new WhatsAppCallCommand();
        }
    };

    /**
     * Android resource ids, resolved by getLabel and available to callers for the icon.
     */
    public final int labelRes;
    public final int iconRes;

    VoiceCommand(int labelRes, int iconRes) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    public abstract Command createCommand();

    /**
     * Resolved through the given context, so the label follows that context's locale.
     */
    public String getLabel(Context context) {
        return context.getString(labelRes);
    }

    /**
     * Builds a new command and returns whatever withQuery returns, which need not be the same
     * object.
     */
    public Command createCommand(Pseudonym pseudonym) {
        Command command = createCommand();
        return command.withQuery(pseudonym);
    }
}
