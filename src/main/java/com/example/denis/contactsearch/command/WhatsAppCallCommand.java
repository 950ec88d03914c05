package com.example.denis.contactsearch.command;

import com.example.denis.contactsearch.app.MyApp;

public class WhatsAppCallCommand extends ContactSearchCommand {

    public WhatsAppCallCommand() {

        // Injection runs before isWhatsCall is set, so the fields are ready when the constructor
        // returns.
        MyApp.getComponent().inject(this);

        isWhatsCall = true;
    }

    @Override
    public void performCommand(String s) {

        // Strips the lowercased command label, so s must already be lowercase for the replace to
        // match.
        String contactName = s.replace(VoiceCommand.WHATSAPP_CALL.getLabel(context).toLowerCase(), "");

        // A stored voice request takes precedence and contactName is then unused; both paths
        // restrict the lookup to the "com.whatsapp" package.
        if(voiceRequest != null) {
            contacts.publishLookup(voiceRequest.getExtraInfo(), "com.whatsapp");
        }
        else {
            contacts.search(contactName, "com.whatsapp");
        }
    }
}
