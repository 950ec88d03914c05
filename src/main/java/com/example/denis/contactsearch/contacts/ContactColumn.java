/*
 * Marks a model field with its source column and MIME type, kept at runtime so ContactRepository
 * can find it by reflection.
 */
package com.example.denis.contactsearch.contacts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContactColumn {
    String column() default "UNKNOWN";

    String mimeType() default "vnd.android.cursor.item/contact";

}
