/*
 * Represents one phone entry of a contact, read from Android contacts data rows through
 * ContactColumn mappings and ranked for search results. compareTo sorts by higher chance first,
 * then most recently contacted, then name. equals and hashCode use only the normalized phone
 * number, so entries with the same number collapse in sets. Type labels and normalized numbers are
 * computed on first request and cached.
 */
package com.example.denis.contactsearch.model;

import android.content.res.Resources;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.example.denis.contactsearch.adapters.PhoneNumbers;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.contacts.ContactBase;
import com.example.denis.contactsearch.contacts.ContactColumn;
import com.example.denis.contactsearch.contacts.ContactSearchKt;

import javax.inject.Inject;

public class Contact extends ContactBase implements ContactInfo {
    /**
     * For the phone_v2 item type, data1 is the number, data2 the numeric type and data3 the custom
     * label.
     */
    @ContactColumn(mimeType = "vnd.android.cursor.item/phone_v2", column = "data1")
    public String telNumber = "";
    @ContactColumn(mimeType = "vnd.android.cursor.item/phone_v2", column = "last_time_contacted")
    public String lastDate;
    @ContactColumn(mimeType = "vnd.android.cursor.item/phone_v2", column = "is_primary")
    public String isPrimary;
    @ContactColumn(mimeType = "vnd.android.cursor.item/phone_v2", column = "data_id")
    public String dataId;
    @ContactColumn(mimeType = "vnd.android.cursor.item/phone_v2", column = "data2")
    public String phoneType;
    @ContactColumn(mimeType = "vnd.android.cursor.item/phone_v2", column = "data3")
    public String customLabel;
    @ContactColumn(column = "display_name")
    public String name;
    @ContactColumn(column = "photo_thumb_uri")
    public String photoUri;
    public int probability;
    public int chance = 0;
    @Inject
    Resources resources;
    protected String typeLabel = null;
    protected String normalizedTelNumber = null;

    public Contact() {
        // Resources comes from the app component at construction, so the component must exist
        // before any Contact is created.
        MyApp.getComponent().inject(this);
    }

    public String getName() {
        return name;
    }

    public void setChance(int chanceParam) {
        chance = chanceParam;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public String getTypeLabel() {
        if (typeLabel != null) {
            return typeLabel;
        }
        // Example: "2" gives the localized mobile label, and "0" is the custom type, which uses
        // customLabel; null or text gives "".
        if (phoneType == null || !TextUtils.isDigitsOnly(phoneType)) {
            typeLabel = "";
        } else {
            int type = Integer.parseInt(phoneType);
            typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(resources, type, customLabel).toString();
        }

        return typeLabel;
    }


    @Override
    public int compareTo(Object another) {
        // This Contact is placed before any object whose class is not exactly Contact, subclasses
        // included.
        Class<?> clazz = another.getClass();
        if (Contact.class != clazz) {
            return -1;
        }
        Contact that = (Contact) another;
        // Higher chance comes first: this.chance 10 against that.chance 30 gives 20, so this sorts
        // after that.
        int chanceCompare = that.chance - this.chance;
        if (chanceCompare != 0) {
            return chanceCompare;
        }
        // thisDate holds this contact's date and thatDate the other's.
        // Comparing the other against this puts recent contacts first. Null or non-numeric dates
        // count as 0 and sort last.
        Long thisDate = 0L;
        Long thatDate = 0L;
        try {
            thisDate = Long.parseLong(lastDate);
        } catch (NumberFormatException ignored) {
        }
        try {
            thatDate = Long.parseLong(that.lastDate);
        } catch (NumberFormatException ignored) {
        }
        int dateCompare = thatDate.compareTo(thisDate);
        if (dateCompare != 0) {
            return dateCompare;
        }
        // The final tie-break orders names alphabetically, ignoring case and surrounding spaces.
        return this.name.toLowerCase().trim().compareTo(that.name.toLowerCase().trim());
    }

    public boolean isPrimary() {
        return "1".equals(isPrimary);
    }

    public int getChance() {
        return chance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Contact contact = (Contact) o;

        // Contacts are equal when their formatted numbers match, whatever their names; two null
        // numbers also count as equal.
        if (telNumber != null ? !getNormalizedTelNumber().equals(contact.getNormalizedTelNumber()) : contact.telNumber != null)
            return false;

        return true;
    }

    public String getNormalizedTelNumber() {
        if (normalizedTelNumber != null) {
            return normalizedTelNumber;
        }
        // The formatted value is cached on the first call, so changing telNumber afterwards leaves
        // equals and hashCode using the old value.
        normalizedTelNumber = telNumber == null ? null : PhoneNumbers.formatNumber(telNumber);
        return normalizedTelNumber;
    }

    public boolean isProbable() {
        // A contact is probable once its chance reaches at least the exact-match bonus.
        return getChance() >= ContactSearchKt.getExactBonus();
    }

    @Override
    public int hashCode() {
        // Hashes the same normalized number that equals compares, which keeps the two consistent.
        return telNumber != null ? getNormalizedTelNumber().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "probability=" + probability +
                ", photoUri='" + photoUri + '\'' +
                ", name='" + name + '\'' +
                ", telNumber='" + telNumber + '\'' +
                ", lastDate='" + lastDate + '\'' +
                ", isPrimary='" + isPrimary + '\'' +
                ", idRowNumberBase='" + dataId + '\'' +
                ", accountType='" + accountType + '\'' +
                ", chance=" + chance +
                '}';
    }
}
