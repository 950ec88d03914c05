/*
 * Passes objects through a Parcel as one JSON string, using a single lazily created Gson.
 * writeObject writes the string and a ParcelCreator from creatorFor reads it back into the given
 * class, so each object takes exactly one string slot and reads must follow the same order as
 * writes.
 */
package com.example.denis.contactsearch.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {

    private static GsonHelper instance;

    public static class ParcelCreator<T> implements Parcelable.Creator<T> {
        final Class<T> type;
        final Gson gson;

        public ParcelCreator(Class<T> type, Gson gson) {
            this.type = type;
            this.gson = gson;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return gson.fromJson(source.readString(), type);
        }

        @Override
        public T[] newArray(int size) {
            throw new RuntimeException("Not implemented");
        }
    }

    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private GsonHelper() {}

    public static <T> ParcelCreator<T> creatorFor(Class<T> tClass) {
        return new ParcelCreator<>(tClass, getInstance().gson);
    }

    public static GsonHelper getInstance() {
        if (instance == null)
            instance = new GsonHelper();
        return instance;
    }

    public static void writeObject(Parcel dest, Object object) {
        dest.writeString(getInstance().gson.toJson(object));
    }
}
