/*
 * Pins the scores of ContactSearchKt.rankContact and the word sorting of SearchQuery with fixed
 * examples. Contacts are anonymous ContactInfo objects holding only a name, number, type label and
 * primary flag, plus a chance field that rankContact writes back. The expected scores are: 110 for
 * the whole name, 100 for a prefix or for all words in any order, 10 when only some words are
 * found, and 5 for a primary entry.
 */
package com.example.denis.contactsearch.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.denis.contactsearch.model.ContactInfo;

import java.util.Arrays;

import org.junit.Test;

/** The ranking rules of ContactSearch.kt and the word split of SearchQuery.kt. */
public class ContactSearchTest {

    private static ContactInfo entry(String name, String number, String type, boolean primary) {
        return new ContactInfo() {
            // Starts at 0 and changes only through setChance, so rank reads back whatever
            // rankContact stored.
            int chance;

            public String getName() { return name; }
            public void setChance(int i) { chance = i; }
            public String getTelNumber() { return number; }
            public String getTypeLabel() { return type; }
            public boolean isPrimary() { return primary; }
            public int getChance() { return chance; }
        };
    }

    private static int rank(ContactInfo contact, String search) {
        // Returns the chance after ranking; because the chance accumulates, ranking the same
        // object again adds to its earlier score.
        return ContactSearchKt.rankContact(contact, search).getChance();
    }

    @Test
    public void nameMatchesScoreByHowWellTheyFit() {
        // Case and surrounding spaces do not matter: the whole name matched scores 110.
        assertEquals(110, rank(entry("Anna Smith", "", "", false), " anna SMITH "));
        assertEquals(100, rank(entry("Anna Smith", "", "", false), "anna"));
        // Every word found, in another order: one prefix bonus, not per-word bonuses.
        assertEquals(100, rank(entry("Anna Smith", "", "", false), "smith anna"));
        assertEquals(10, rank(entry("Anna Smith", "", "", false), "smith bob"));
        assertEquals(0, rank(entry("Anna Smith", "", "", false), "bob"));
        // "ё" and "е" match either way.
        assertEquals(110, rank(entry("Алёна", "", "", false), "алена"));
    }

    @Test
    public void numberTypeAndPrimaryAddToTheChance() {
        // Digits found in the number score 100 despite the punctuation around them.
        assertEquals(100, rank(entry("Bob", "+7 (912) 345", "", false), "912"));
        // Even with no match, a primary entry scores 5.
        assertEquals(5, rank(entry("Bob", "", "", true), "zed"));
        // The type word is taken out and the rest matches the name (110 + 10), then "bob" adds 10.
        assertEquals(130, rank(entry("Bob", "", "Mobile", false), "bob mobile"));
        // Scores add up when a contact is ranked twice.
        ContactInfo twice = entry("Bob", "", "", false);
        rank(twice, "bob");
        assertEquals(220, rank(twice, "bob"));
    }

    @Test
    public void aMatchedNumberOrTypeWordLeavesTheRestToMatchTheName() {
        // The number matched and the rest is the whole name (110 + 100), then "bob" adds 10.
        assertEquals(220, rank(entry("Bob", "+7 (912) 345", "", false), "bob 912"));
        // Digits the number lacks count for nothing.
        assertEquals(10, rank(entry("Bob", "+7 (912) 345", "", false), "bob 999"));
        // The type word matched but the rest is not in the name: only the type's 10.
        assertEquals(10, rank(entry("Bob", "", "Mobile", false), "mobile zed"));
        // A type the search doesn't name adds nothing.
        assertEquals(10, rank(entry("Bob", "", "Home", false), "bob mobile"));
    }

    @Test
    public void queryWordsAreSortedIntoTypesDigitsAndLetters() {
        // The type word "mobile" and the words holding digits ("12", "a1") are taken out, and the
        // letter words keep their order.
        SearchQuery query = new SearchQuery("call mobile 12 a1 anna smith", Arrays.asList("mobile"));
        assertEquals("call anna smith", query.getLetterWords());
        assertFalse(query.isOnlyDigit());
        // When every word is digits, ignoring the outer spaces, isOnlyDigit is true.
        assertTrue(new SearchQuery(" 12 34 ", Arrays.asList("mobile")).isOnlyDigit());
    }
}
