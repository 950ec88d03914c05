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
        return ContactSearchKt.rankContact(contact, search).getChance();
    }

    @Test
    public void nameMatchesScoreByHowWellTheyFit() {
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
        assertEquals(100, rank(entry("Bob", "+7 (912) 345", "", false), "912"));
        assertEquals(5, rank(entry("Bob", "", "", true), "zed"));
        // The type word is taken out and the rest matches the name (110 + 10), then "bob" adds 10.
        assertEquals(130, rank(entry("Bob", "", "Mobile", false), "bob mobile"));
        // Scores add up when a contact is ranked twice.
        ContactInfo twice = entry("Bob", "", "", false);
        rank(twice, "bob");
        assertEquals(220, rank(twice, "bob"));
    }

    @Test
    public void queryWordsAreSortedIntoTypesDigitsAndLetters() {
        SearchQuery query = new SearchQuery("call mobile 12 a1 anna smith", Arrays.asList("mobile"));
        assertEquals("call anna smith", query.getLetterWords());
        assertFalse(query.isOnlyDigit());
        assertTrue(new SearchQuery(" 12 34 ", Arrays.asList("mobile")).isOnlyDigit());
    }
}
