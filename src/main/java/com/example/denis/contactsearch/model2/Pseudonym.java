/*
 * Holds a spoken alias that maps to a command of a given VoiceCommand type, along with optional
 * extra info, a package name, intent text and an enabled flag. Equality and hash code rest on the
 * alias text alone, so two entries with the same alias count as one in sets and maps. Parcelling
 * goes through GsonHelper, which works on the @Expose fields. The resolvers in this package copy
 * the same seven fields to and from the pseudonyms table.
 */
package com.example.denis.contactsearch.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.adapters.GsonHelper;
import com.example.denis.contactsearch.command.VoiceCommand;
import com.google.gson.annotations.Expose;

public class Pseudonym implements Parcelable {

    /**
     * Paired with writeToParcel, which also delegates to GsonHelper, so both directions of
     * parcelling use the same representation.
     */
    public static final Creator<Pseudonym> CREATOR = GsonHelper.creatorFor(Pseudonym.class);

    @Expose
    String pseudonym;
    @Expose
    String command;
    @Expose
    String type;
    @Expose
    String extraInfo;
    @Expose
    String packageName;
    @Expose
    String intentText;
    @Expose
    boolean enabled;

    public Pseudonym() {
    }

    /**
     * Stores the enum constant's name so parseType can restore it with valueOf. The alias stays
     * null until setPseudonym is called, and normalize and matches throw on a null alias.
     */
    public Pseudonym(String command, VoiceCommand voiceCommand) {
        this.command = command;
        this.type = voiceCommand.name();
        setEnabled(true);
    }

    /**
     * Returns null both when no type is stored and when the stored name is not a current
     * VoiceCommand constant; in the second case the exception is logged, not thrown.
     */
    private VoiceCommand parseType() {
        if (type == null) {
            return null;
        }
        try {
            return VoiceCommand.valueOf(type);
        } catch (IllegalArgumentException e) {
            AppLog.logException(e);
        }
        return null;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPseudonym() {
        return pseudonym;
    }

    public void setPseudonym(String pseudonym) {
        this.pseudonym = pseudonym;
    }

    public String getType() {
        return type;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIntentText(String intentText) {
        this.intentText = intentText;
    }

    /**
     * Compares only the alias; two entries whose aliases are both null are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Pseudonym other = (Pseudonym) obj;

        return !(pseudonym != null ? !pseudonym.equals(other.pseudonym) : other.pseudonym != null);

    }

    /**
     * Lower-cases the alias and replaces "ё" with "е", so the two spellings compare equal. Throws
     * NullPointerException when the alias is null.
     */
    public String normalize() {
        return pseudonym.toLowerCase().replace("ё", "е");
    }

    /**
     * The given text is used as is and is not normalized here. Containment counts only when
     * intentText holds a %s placeholder: alias "mom" matches "call mom now" only in that case, and
     * otherwise only the exact text "mom" matches.
     */
    public boolean matches(String text) {
        String normalized = normalize();
        return normalized.equals(text) || (intentText != null && intentText.contains("%s") && text.contains(normalized));
    }

    /**
     * Yields 0 when the type is missing or unknown.
     */
    public int getIconRes() {
        VoiceCommand voiceCommand = parseType();
        return voiceCommand != null ? voiceCommand.iconRes : 0;
    }

    @Override
    public int hashCode() {
        return pseudonym != null ? pseudonym.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        GsonHelper.writeObject(parcel, this);
    }
}
