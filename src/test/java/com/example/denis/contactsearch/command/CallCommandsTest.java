/*
 * Drives spoken calling commands end to end through ContactsProviderFixture. Contacts, phone rows
 * and call-log entries are seeded, a phrase is fed in as a recognition result, and the test reads
 * back what was spoken and which call or view intents were started. Time moves only through
 * host.advance, which is how the countdown between the announcement and the call is observed. The
 * test that changes call settings sets them back to true in a finally block, so later steps see
 * the defaults.
 */
package com.example.denis.contactsearch.command;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.example.denis.contactsearch.ContactsProviderFixture;
import com.example.denis.contactsearch.preference.AppPreference;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Spoken call, WhatsApp call and redial commands, from recognition to the placed call. */
@RunWith(RobolectricTestRunner.class)
public class CallCommandsTest {

    @Rule
    public final ContactsProviderFixture host = new ContactsProviderFixture();

    /**
     * Collects the data URI of every ACTION_CALL intent started so far, in start order, for
     * example ["tel:+1 555 0101"]. An empty list means that no call was placed.
     */
    private List<String> calls() {
        List<Intent> intents = host.started(Intent.ACTION_CALL);
        String[] numbers = new String[intents.size()];
        for (int i = 0; i < numbers.length; i++) numbers[i] = intents.get(i).getDataString();
        return Arrays.asList(numbers);
    }

    @Test
    public void callByNameSaysTheBestMatchCountsDownAndCalls() {
        host.phone(1, "Annabel Lee", "+1 555 0202", Phone.TYPE_WORK, false)
                .phone(2, "Anna", "+1 555 0101", Phone.TYPE_MOBILE, false)
                .phone(3, "Bob Marley", "+1 555 0303", Phone.TYPE_WORK, false);
        // "Anna" matches exactly and "Annabel Lee" only in part, so no choice is asked.
        host.voiceCommand("Call Anna");
        assertEquals(Collections.singletonList("Calling Anna Mobile"), host.spoken());
        // Nothing is called at 3000 ms and the call is out by 3500 ms, so the countdown ends
        // between the two.
        host.advance(3000);
        assertEquals(Collections.emptyList(), calls());
        host.advance(500);
        assertEquals(Collections.singletonList("tel:+1 555 0101"), calls());
    }

    @Test
    public void twoToFiveMatchesAreReadOutAndOneIsPickedByItsNumber() {
        host.phone(1, "Annabel Lee", "+1 555 0202", Phone.TYPE_WORK, false)
                .phone(2, "Anna", "+1 555 0101", Phone.TYPE_MOBILE, false);
        // "ann" fits both names only in part, so both are read out, each with a number to say.
        host.voiceCommand("call ann");
        assertEquals(Collections.singletonList(
                "Anna:   Mobile,:   say  1;,,   Annabel Lee:   Work,:   say  2;,,   "), host.spoken());
        // The reply is a number word; "Two" picks the second entry, which is Annabel Lee's work
        // number.
        host.say("Two");
        assertEquals("Calling Annabel Lee Work", host.spoken().get(1));
        host.advance(4000);
        assertEquals(Collections.singletonList("tel:+1 555 0202"), calls());
    }

    @Test
    public void noMatchTooManyOrAnUnknownPickEndWithoutACall() {
        // Six contacts named Ann, which is more than a spoken choice lists.
        for (int i = 1; i <= 6; i++) host.phone(i, "Ann " + i, "+1 555 010" + i, Phone.TYPE_MOBILE, false);
        host.phone(7, "Bob Lee", "+1 555 0201", Phone.TYPE_HOME, false).phone(8, "Bob Marley", "+1 555 0202", Phone.TYPE_WORK, false);
        // "zed" matches nothing and says nothing. "ann" matches six contacts and is told to be
        // more precise. "bob" offers two choices, and "seven" is not one of them, so no call
        // follows.
        host.voiceCommand("call zed");
        host.voiceCommand("call ann");
        host.voiceCommand("call bob");
        host.say("seven");
        host.advance(4000);
        assertEquals(Arrays.asList("Too many contacts found. Please say the name more precisely",
                "Bob Lee:   Home,:   say  1;,,   Bob Marley:   Work,:   say  2;,,   "), host.spoken());
        assertEquals(Collections.emptyList(), calls());
    }

    @Test
    public void settingsTurnOffTheCallOrItsAnnouncement() {
        host.phone(1, "Anna", "+1 555 0101", Phone.TYPE_MOBILE, false);
        try {
            // With automatic calling off, neither the announcement nor the call happens.
            AppPreference.CALL_AUTOMATICALLY_NORMAL.setValueAndPersist(false, Boolean.class, true);
            host.voiceCommand("call anna");
            host.advance(4000);
            assertEquals(Collections.emptyList(), host.spoken());
            assertEquals(Collections.emptyList(), calls());

            AppPreference.CALL_AUTOMATICALLY_NORMAL.setValueAndPersist(true, Boolean.class, true);
            // With the voice announcement off, the call is still placed, only silently.
            AppPreference.ASK_USING_VOICE_NORMAL.setValueAndPersist(false, Boolean.class, true);
            host.voiceCommand("call anna");
            host.advance(4000);
            assertEquals(Collections.emptyList(), host.spoken());
            assertEquals(Collections.singletonList("tel:+1 555 0101"), calls());
        } finally {
            AppPreference.CALL_AUTOMATICALLY_NORMAL.setValueAndPersist(true, Boolean.class, true);
            AppPreference.ASK_USING_VOICE_NORMAL.setValueAndPersist(true, Boolean.class, true);
        }
    }

    @Test
    public void aPhoneTypeOrANumberChoosesTheNumberToCall() {
        // Anna has two rows under one contact id, told apart only by their type.
        host.phone(1, "Anna", "+1 555 0101", Phone.TYPE_MOBILE, false)
                .phone(1, "Anna", "+1 555 0102", Phone.TYPE_WORK, false)
                .phone(2, "Bob Marley", "+1 555 0303", Phone.TYPE_WORK, false);
        // "work" names a phone type, so Anna's work row is picked over her mobile row.
        host.voiceCommand("call anna work");
        host.advance(4000);
        // The spoken digits find Bob's stored number even though it holds "+1" and spaces.
        host.voiceCommand("call 5550303");
        host.advance(4000);
        // A number no contact has is called as it was said.
        host.voiceCommand("call 5550999");
        host.advance(4000);
        // The unknown number keeps the space in front of it, both in the announcement and in the
        // tel: URI.
        assertEquals(Arrays.asList("Calling Anna Work", "Calling Bob Marley Work", "Calling  5550999"), host.spoken());
        assertEquals(Arrays.asList("tel:+1 555 0102", "tel:+1 555 0303", "tel: 5550999"), calls());
    }

    @Test
    public void callByNameFindsNamesHoldingTheCommandWord() {
        host.phone(1, "Callum Ross", "+1 555 0101", Phone.TYPE_MOBILE, false);
        // "callum" begins with the command word "call", yet the contact is still found by that
        // word.
        host.voiceCommand("call callum");
        host.advance(4000);
        assertEquals(Collections.singletonList("tel:+1 555 0101"), calls());
    }

    @Test
    public void whatsAppCallOpensTheContactsWhatsAppCallRow() throws Exception {
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.VoipActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
        // An activity that accepts the voip-call MIME type is registered so the view intent can
        // resolve. checkActivities(true) makes starting an intent that no activity handles fail,
        // as it does on a device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Anna is seeded with a WhatsApp call data row whose id is 77, and that id comes back in
        // the content URI checked below.
        host.whatsApp(1, "Anna", "+1 555 0101", 77)
                .phone(2, "Annabel Lee", "+1 555 0202", Phone.TYPE_WORK, false);
        // Only Anna is on WhatsApp, so she is called without a choice.
        host.voiceCommand("WhatsApp Ann");
        assertEquals(Collections.singletonList("Calling Anna Mobile"), host.spoken());
        host.advance(4000);
        List<Intent> views = host.started(Intent.ACTION_VIEW);
        assertEquals(1, views.size());
        // The view intent targets the contact's own data row by id, carries the voip-call type,
        // and names the package so that only that app handles it.
        assertEquals("content://com.android.contacts/data/77", views.get(0).getDataString());
        assertEquals("vnd.android.cursor.item/vnd.com.whatsapp.voip.call", views.get(0).getType());
        assertEquals("com.whatsapp", views.get(0).getPackage());

        // A WhatsApp contact without a WhatsApp call row: nothing to open.
        host.phone(3, "Bob Marley", "+1 555 0303", Phone.TYPE_MOBILE, false).with("account_type", "com.whatsapp");
        host.voiceCommand("WhatsApp Bob");
        host.advance(4000);
        assertEquals(Collections.emptyList(), host.started(Intent.ACTION_VIEW));
        // The same message is shown as when the app is not installed at all.
        assertEquals("Please install WhatsApp for this action", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsAppCallWithoutWhatsAppShowsAMessage() {
        // No activity is registered here, so with checking on the view intent cannot start, and
        // the app shows its message instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        host.whatsApp(1, "Anna", "+1 555 0101", 77);
        host.voiceCommand("whatsapp anna");
        host.advance(4000);
        assertEquals("Please install WhatsApp for this action", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redialCallsTheNewestCallLogNumber() {
        // Call-log entries are added out of time order. The 3_000_000 entry is the newest, so Bob
        // is redialled even though his entry was not added last.
        host.phone(1, "Anna", "+1 555 0101", Phone.TYPE_MOBILE, false)
                .phone(2, "Bob Marley", "+1 555 0303", Phone.TYPE_WORK, false)
                .call("+1 555 0101", 1_000_000L).call("+1 555 0303", 3_000_000L).call("+1 555 0101", 2_000_000L);
        host.voiceCommand("Redial");
        assertEquals(Collections.singletonList("Calling Bob Marley Work"), host.spoken());
        host.advance(4000);
        assertEquals(Collections.singletonList("tel:+1 555 0303"), calls());
    }

    @Test
    public void redialWithAnEmptyCallLogLetsTheNextCommandRun() {
        host.phone(1, "Anna", "+1 555 0101", Phone.TYPE_MOBILE, false);
        host.voiceCommand("redial");
        // An empty call log must not leave the command hanging: the next command still gets
        // through and places its call.
        host.advance(1000);
        host.voiceCommand("call anna");
        host.advance(4000);
        assertEquals(Collections.singletonList("tel:+1 555 0101"), calls());
    }
}
