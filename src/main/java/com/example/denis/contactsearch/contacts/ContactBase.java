/*
 * Common model fields, each tagged with the column and MIME type ContactRepository fills it from;
 * subclasses supply compareTo for sorting.
 */
package com.example.denis.contactsearch.contacts;

public abstract class ContactBase implements Comparable {

    @ContactColumn(column = "lookup")
    public String lookupKey;
    @ContactColumn(column = "_id")
    public String contactId;

    @ContactColumn(column = "account_type", mimeType = "vnd.android.cursor.item/phone_v2")
    public String accountType;

}
