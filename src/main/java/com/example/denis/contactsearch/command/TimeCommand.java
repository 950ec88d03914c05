/*
 * Answers with the current time: buildQuery ignores the spoken text and formats now with
 * FORMAT_SHOW_TIME for context's locale, and withQuery keeps no request.
 */
package com.example.denis.contactsearch.command;

import android.text.format.DateUtils;

import com.example.denis.contactsearch.model2.Pseudonym;

import java.util.Date;

public class TimeCommand extends PhoneCallCommand {

    @Override
    public Command withQuery(Pseudonym request) {
        return this;
    }

    @Override
    String buildQuery(String request) {

        return DateUtils.formatDateTime(context, new Date().getTime(), DateUtils.FORMAT_SHOW_TIME);
    }
}
