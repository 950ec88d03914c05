/*
 * Turns a spoken phrase into a query for MapLauncher, launches it and ends the command. With a
 * Pseudonym set through withQuery, its normalized text is removed from the phrase and its package
 * becomes the target; otherwise the first word is dropped and no package is given.
 */
package com.example.denis.contactsearch.command;

import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.model2.Pseudonym;

/**
 * Strips the command words and passes the rest of the phrase to the launcher.
 */
public class NameExtractCommand extends BaseCommand {

    MapLauncher mapLauncher;

    private Pseudonym request;

    public NameExtractCommand() {
        MyApp.getComponent().inject(this);
    }

    private String extractQuery(String s) {
        return removeCommandWords(s);
    }

    private String removeCommandWords(String s) {
        if (s == null) {
            return "";
        }

        if (request != null) {
            // replace removes every occurrence and leaves the surrounding spaces untrimmed.
            s = s.replace(request.normalize(), "");
            return s;
        }

        // Without a request, "navigate to park street" becomes "to park street"; a one-word phrase
        // gives an empty query.
        String[] parts = s.split(" ");
        if (parts.length < 2) {
            return "";
        }

        String query = "";
        for (int i = 1; i < parts.length; i++) {
            query += parts[i] + " ";
        }

        return query.trim();
    }

    private String getTargetPackage() {
        if (request != null) {
            return request.getPackageName();
        } else {
            return null;
        }
    }

    @Override
    protected boolean requiresConfirmation() {
        return true;
    }

    @Override
    public Command withQuery(Pseudonym request) {
        this.request = request;
        return this;
    }

    @Override
    public void performCommand(String command) {
        String query = extractQuery(command);
        // The target package is null when no request was given.
        mapLauncher.launchMap(query, getTargetPackage());
        cancel();
    }
}
