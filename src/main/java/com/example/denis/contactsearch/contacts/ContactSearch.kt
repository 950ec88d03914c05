/*
 * Scores contacts against a search string by adding bonuses to each contact's mutable `chance`
 * field, for phone-digit matches, whole-name, substring and per-word name matches, and phone type
 * labels in the query. `rankContacts` runs `rankContact` over every `ContactInfo` in a list.
 * Scores only ever grow, so each contact's `chance` needs resetting between searches. `loadLabels`
 * gathers lowercase phone labels from the contacts provider plus the platform's built-in phone
 * type names.
 */
package com.example.denis.contactsearch.contacts

import android.content.Context
import android.provider.ContactsContract
import com.example.denis.contactsearch.model.ContactInfo

private val prefixBonus = 100
private val wordBonus = 10
private val primaryBonus = 5
val exactBonus = 110

fun ContactInfo.rankContact(searchString: String): ContactInfo {
    val name = this.name.normalize().trim()
    val search = searchString.normalize().trim()
    // Keeps only the digits of the query, so "+7 (900)" becomes "7900" and can match the stored
    // number however it is formatted.
    val phoneNumberSearch = searchString.replace(Regex("\\D+"), "")
    val phoneNumber = telNumber?.replace(Regex("\\D+"), "") ?: ""
    if (isPrimary)
        chance += primaryBonus
    if (phoneNumberSearch.isNotEmpty() && phoneNumber.contains(phoneNumberSearch)) {
        // The digits are removed from the normalized query so the remaining text can be checked
        // for an exact name match.
        val textSearch = search.replace(phoneNumberSearch, "").trim()
        if (textSearch == name)
            chance += exactBonus
        chance += prefixBonus

    }

    if (name == search) {
        chance += exactBonus
        return this
    } else if (name.contains(search)) {
        chance += prefixBonus
        return this
    } else if(typeLabel.isNotEmpty()) {
        val typeLower = typeLabel.toLowerCase()
        if(search.contains(typeLower)) {
            val textSearch = search.replace(typeLower, "").trim()
            if (name.contains(textSearch))
                chance += exactBonus
            chance += wordBonus
        }
    }


    // If every query word is in the name, the per-word bonuses are undone and one prefix bonus is
    // given instead. For example, name "ivan petrov" and query "petrov ivan" first gain +20, then
    // end at +100 over the earlier score.
    var wordCountLeft = search.split(" ").size
    val oldChance = chance
    search.split(" ").forEach { w ->
        if (name.contains(w)) {
            chance += wordBonus
            wordCountLeft--
        }
    }

    if (wordCountLeft < 1) {
        chance = oldChance
        chance += prefixBonus

    }
    return this
}

fun loadLabels(context: Context): List<String> {
    val cursor = context.contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        arrayOf(ContactsContract.CommonDataKinds.Phone.LABEL),
        ContactsContract.CommonDataKinds.Phone.LABEL + " IS NOT NULL",
        null,
        null
    )


    // Yields an empty list when the query returns no cursor; labels are not de-duplicated.
    cursor?.let {
        val listString = ArrayList<String>(cursor.count)
        while (cursor.moveToNext()) {
            val label = cursor.getString(0)
            listString.add(label.toLowerCase())
        }
        cursor.close()
        listString += loadPhoneTypes(context).map { t -> t.toLowerCase() }
        return listString
    } ?: return listOf()
}

fun rankContacts(contacts: List<ContactBase>, searchString: String) {
    contacts.filterIsInstance<ContactInfo>().forEach { contact -> contact.rankContact(searchString)}
}

private fun loadPhoneTypes(context: Context): List<String> {
    val types = context.resources.getStringArray(android.R.array.phoneTypes)
    return types.toList()
}

fun String.normalize(): String = trim().toLowerCase().replace("ё", "е")
