/*
 * Drives the main activity against a seeded contacts provider, checking the call log, typed
 * search, dialing, voice commands with their countdown, and the order of search results. Each test
 * seeds contacts and calls through the host rule before start() builds the activity in a fresh
 * process. Time only moves when advance is called, so every action that loads or filters the list
 * is followed by an advance before the rows are read. rows(), row() and icon() read the activity
 * field that start() sets, so start() must come first.
 */
package com.example.denis.contactsearch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.ContactsProviderFixture;
import com.example.denis.contactsearch.FreshProcess;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.SearchStartActivity;
import com.example.denis.contactsearch.ui.pseudonyms.PseudonymsScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The contacts screen searches, shows the call log, dials, and runs the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreenTest {

    /**
     * Every test seeds data through this rule (phone, call, with) and moves time and reads results
     * through it (advance, voiceCommand, started).
     */
    @Rule
    public final ContactsProviderFixture host = new ContactsProviderFixture();

    private MainActivity activity;

    /**
     * Walks depth-first and stops at any view that is not VISIBLE, so texts under a hidden parent
     * are never collected. Empty TextViews are skipped as well, so an index into the result counts
     * only visible, non-empty texts.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The index-th text shown in each row: 0 is the name (or the number of a stranger), 1 the number. */
    private List<String> rows(int index) {
        RecyclerView list = activity.findViewById(R.id.rv_contacts);
        List<String> column = new ArrayList<>();
        // Reads only the rows the RecyclerView has laid out, not every adapter item. get(index)
        // throws if a row shows fewer than index + 1 texts.
        for (int i = 0; i < list.getChildCount(); i++) column.add(texts(list.getChildAt(i), new ArrayList<>()).get(index));
        return column;
    }

    private View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.rv_contacts)).getChildAt(position);
    }

    private int icon(int viewId) {
        // Gives the drawable resource id that Robolectric recorded for the image, so assertions
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private void start() {
        // setup() runs the activity through create, start and resume. The 500 ms advance lets the
        // first list load finish before any row is read.
        activity = FreshProcess.running(Robolectric.buildActivity(MainActivity.class)).setup().get();
        host.advance(500);
    }

    private void type(String text) {
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Collapsing first means each call starts from a newly expanded search view, even if the
        // item was left expanded by an earlier type().
        search.collapseActionView();
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
        host.advance(500);
    }

    @Test
    public void searchListsBestFirstCallLogShowsWithoutQueryAndButtonsAct() {
        // Two calls are seeded. 0303 belongs to Bob Marley and 0999 to no contact. The log lists
        // the later call (2_000_000) first, and a stranger's row shows its number, here as
        // 555-0999.
        host.phone(1, "Annabel Lee", "+1 555 0202", Phone.TYPE_HOME, false)
                .phone(2, "Anna", "+1 555 0101", Phone.TYPE_MOBILE, false)
                .phone(3, "Bob Marley", "+1 555 0303", Phone.TYPE_WORK, false)
                .call("+1 555 0999", 1_000_000L).call("+1 555 0303", 2_000_000L);
        start();
        assertEquals("Call log", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Bob Marley", "555-0999"), rows(0));

        type("anna");
        // The exact name "Anna" ranks above "Annabel Lee" for the query "anna".
        assertEquals(Arrays.asList("Anna", "Annabel Lee"), rows(0));
        row(0).findViewById(R.id.fab).performClick();
        assertEquals("tel:+1 555 0101", host.started(Intent.ACTION_CALL).get(0).getDataString());
        // Calling from the list goes back to the call log.
        host.advance(500);
        assertEquals(Arrays.asList("Bob Marley", "555-0999"), rows(0));
        // The same query typed again once the call log is back searches again.
        type("anna");
        assertEquals(Arrays.asList("Anna", "Annabel Lee"), rows(0));

        activity.findViewById(R.id.fab_recognize).performClick();
        assertEquals(SearchStartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The right-hand icon swaps from the auto-mode-off drawable to the on drawable once the
        // click is processed after 100 ms.
        assertEquals(R.drawable.vector_avto_mode_off, icon(R.id.iv_right));
        activity.findViewById(R.id.iv_right).performClick();
        host.advance(100);
        assertEquals(R.drawable.vector_avto_mode_on, icon(R.id.iv_right));
    }

    @Test
    public void voiceCommandShowsItsCountdownTheMicCancelsItAndAMissOffersAPseudonym() {
        host.phone(1, "Anna", "+1 555 0101", Phone.TYPE_MOBILE, false);
        start();
        host.voiceCommand("call anna");
        host.advance(1000);
        assertEquals(Collections.singletonList("Anna"), rows(0));
        // The row's progress bar shows the countdown.
        View countdown = ((ViewGroup) ((ViewGroup) row(0)).getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(R.drawable.ic_cancel, icon(R.id.fab_recognize));
        activity.findViewById(R.id.fab_recognize).performClick();
        // 4000 ms is long enough for the countdown to have dialed had the mic tap not cancelled
        // it. No ACTION_CALL is recorded.
        host.advance(4000);
        assertEquals(Collections.emptyList(), host.started(Intent.ACTION_CALL));
        assertEquals(R.drawable.ic_mic_24dp, icon(R.id.fab_recognize));
        assertEquals(View.GONE, countdown.getVisibility());

        host.voiceCommand("Call Zed");
        // A command that matches no contact shows an "Add pseudonym" offer somewhere in the
        // window.
        assertTrue(texts(activity.getWindow().getDecorView(), new ArrayList<>()).contains("Add pseudonym"));
        activity.findViewById(R.id.b_add_pseudonym).performClick();
        host.advance(500);
        assertEquals("Pseudonyms", activity.getSupportActionBar().getTitle());
        PseudonymsScreen screen = (PseudonymsScreen) activity.getFragmentNavigator().getCurrentFragment();
        // initialText is a private field of PseudonymsScreen. It is read by reflection to show
        // that the missed command text is carried over.
        assertEquals("Call Zed", ReflectionHelpers.getField(screen, "initialText"));
    }

    @Test
    public void aTypedPhoneTypeWinsThenRecentContactsGoFirst() {
        // Contact 1 gets a second number of custom type labelled "Dacha" via data3. Annabel gets
        // last_time_contacted 5000. For "anna dacha" the expected order is 0102 (its type matches
        // the typed word), then 0202 (recently contacted), then 0101.
        host.phone(1, "Anna Smith", "+1 555 0101", Phone.TYPE_MOBILE, false)
                .phone(2, "Annabel Lee", "+1 555 0202", Phone.TYPE_HOME, false).with("last_time_contacted", 5000L)
                .phone(1, "Anna Smith", "+1 555 0102", Phone.TYPE_CUSTOM, false).with("data3", "Dacha");
        start();
        type("anna dacha");
        assertEquals(Arrays.asList("555-0102", "555-0202", "555-0101"), rows(1));
    }
}
