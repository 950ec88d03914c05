/*
 * Exercises the Pseudonyms screen against its SQLite store through the voice fixture. It checks
 * listing, adding through the command list and the system pickers (apps, contacts, maps), input
 * checks on replacements, editing, multi-select deletion and the 10000-entry limit. Each test
 * seeds rows, opens the screen from the drawer, then taps views and answers pickers and dialogs.
 * Every tap that changes the screen is followed by voice.idleFor so lists and dialogs settle
 * before they are read. Rows are identified by their texts joined with " / ", for example "time /
 * Clock".
 */
package com.example.denis.contactsearch.ui.pseudonyms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.FreshProcess;
import com.example.denis.contactsearch.VoiceCommandFixture;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.db.PseudonymDatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Pseudonyms screen lists, adds and deletes pseudonyms stored in SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp") // tall enough to show every command
public class PseudonymsScreenTest {

    /**
     * Provides storePseudonym for seeding, idleFor for advancing the looper, and the application
     * context used to read resources.
     */
    @Rule
    public final VoiceCommandFixture voice = new VoiceCommandFixture();

    private MainActivity activity;

    private void openPseudonymsFromTheDrawer() {
        // The screen is reached the way a user reaches it, by running the drawer's Pseudonyms
        // item. The 500 ms idle lets the list load.
        activity = FreshProcess.running(Robolectric.buildActivity(MainActivity.class)).setup().get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_pseudonyms, 0);
        voice.idleFor(500);
    }

    /** The texts of a list's rows, each row's texts joined by " / ". */
    private List<String> rows(int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * A TextView returns its text even when empty or hidden, unlike the visibility-aware walk in
     * the contacts test. Groups join their non-empty child texts with " / ". A row with TextViews
     * "time" and "Clock" gives "time / Clock", and any other view gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String joined = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) joined += joined.isEmpty() ? text : " / " + text;
            }
        }
        return joined;
    }

    /**
     * Matches the whole joined text exactly and returns the first such row. When none matches, it
     * fails listing every row shown, which makes a wrong expected string easy to spot.
     */
    private View row(int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + rows(listId));
    }

    private Menu toolbarMenu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private AlertDialog dialog() {
        // Robolectric keeps the most recently shown dialog. An unchanged result after a tap
        // therefore means no new dialog opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void saveInDialog(String pseudonym) {
        ((EditText) dialog().findViewById(R.id.et)).setText(pseudonym);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        voice.idleFor(500);
    }

    /** Stands in for the contacts provider: the row the contact picker returns. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{"Anna Smith", "+15550100"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pseudonymsAreListedAddedWithAnAppPickerAndDeleted() {
        // Seeds pseudonym "Clock" for command "time" of type "TIME", with the two remaining
        // arguments null.
        voice.storePseudonym("Clock", "time", "TIME", null, null);
        openPseudonymsFromTheDrawer();
        assertEquals(Arrays.asList("time / Clock"), rows(R.id.rv));

        // The FAB opens the command list; "open" asks the system's app picker for the app.
        activity.findViewById(R.id.fab).performClick();
        voice.idleFor(500);
        row(R.id.rv_contacts, "open").performClick();
        // Choosing "open" starts ACTION_PICK_ACTIVITY for a result. The test answers with an app
        // component, and the name dialog then opens.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setComponent(new ComponentName("com.example.calculator", "com.example.calculator.Main")));
        voice.idleFor(500);
        saveInDialog("Sums");
        assertEquals(Arrays.asList("open / Sums", "time / Clock"), rows(R.id.rv));

        // A long press starts multi-select; the menu's delete removes the selection.
        row(R.id.rv, "time / Clock").performLongClick();
        voice.idleFor(500);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        voice.idleFor(500);
        assertEquals(Arrays.asList("open / Sums"), rows(R.id.rv));
    }

    @Test
    public void contactAndMapPickersFillThePseudonymAndReplacementsAreChecked() {
        // Registers Contacts under the contacts authority, so the screen's lookup of the picked
        // contact is answered by it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        openPseudonymsFromTheDrawer();
        activity.findViewById(R.id.fab).performClick();
        voice.idleFor(500);

        row(R.id.rv_contacts, "call").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(Phone.CONTENT_TYPE, picker.intent.getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));
        voice.idleFor(500);
        saveInDialog("Mum");

        activity.findViewById(R.id.fab).performClick();
        voice.idleFor(500);
        row(R.id.rv_contacts, "navigate").performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult();
        // The maps choice is a chooser that wraps a geo intent with a %s placeholder in its
        // EXTRA_INTENT. The picked component is then saved under "Drive to".
        assertEquals("geo:0,0?q=%s&z=8", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setComponent(new ComponentName("com.example.maps", "com.example.maps.Main")));
        voice.idleFor(500);
        saveInDialog("Drive to");
        // The contact pseudonym shows the provider's name and number, "Anna Smith +15550100", as
        // its command text.
        assertEquals(Arrays.asList("Anna Smith +15550100 / Mum", "navigate / Drive to"), rows(R.id.rv));

        // A replacement must differ from the pseudonym and have at least 3 characters.
        activity.findViewById(R.id.fab).performClick();
        voice.idleFor(500);
        // Each entry holds a pseudonym, a replacement and the name of the string resource expected
        // in the toast. The names are resolved with getIdentifier at run time. "Hour" with "hour"
        // is rejected as the same, "ti" as too short (under 3 characters), and an empty pseudonym
        // as empty.
        for (String[] entry : new String[][]{{"Hour", "hour", "should_not_be_the_same"}, {"Hour", "ti", "to_small_text"}, {"", "time", "empty_pseudonym_alert"}}) {
            row(R.id.rv_contacts, "replace text").performClick();
            ((EditText) dialog().findViewById(R.id.et_replacement)).setText(entry[1]);
            saveInDialog(entry[0]);
            int message = voice.app.getResources().getIdentifier(entry[2], "string", voice.app.getPackageName());
            assertEquals(voice.app.getString(message), ShadowToast.getTextOfLatestToast());
        }
        row(R.id.rv_contacts, "replace text").performClick();
        ((EditText) dialog().findViewById(R.id.et_replacement)).setText("Time");
        // With a distinct replacement of at least 3 characters, the entry saves and is listed as
        // "Time / Hour".
        saveInDialog("Hour");
        assertEquals(Arrays.asList("Time / Hour", "Anna Smith +15550100 / Mum", "navigate / Drive to"), rows(R.id.rv));
    }

    @Test
    public void tappingARowEditsItAndSelectionEndsWithBackOrTheLastDeselection() {
        voice.storePseudonym("Clock", "time", "TIME", null, null);
        voice.storePseudonym("Watch", "time", "TIME", null, null);
        openPseudonymsFromTheDrawer();

        // "Keep the old entry" checked copies the pseudonym; unchecked renames it.
        row(R.id.rv, "time / Clock").performClick();
        assertEquals("Clock", ((EditText) dialog().findViewById(R.id.et)).getText().toString());
        // The dialog opens prefilled with "Clock" and the keep box already checked. Saving "Hour"
        // therefore adds a copy, while the second save with the box cleared renames Clock to
        // Timer. That gives Watch, Hour and Timer.
        saveInDialog("Hour");
        row(R.id.rv, "time / Clock").performClick();
        ((CheckBox) dialog().findViewById(R.id.cb)).setChecked(false);
        saveInDialog("Timer");
        assertEquals(Arrays.asList("time / Watch", "time / Hour", "time / Timer"), rows(R.id.rv));

        // A long press starts selection mode: the delete action shows and a tap selects, not edits.
        Dialog editor = dialog();
        row(R.id.rv, "time / Hour").performLongClick();
        voice.idleFor(500);
        assertNotNull(toolbarMenu().findItem(R.id.action_delete));
        row(R.id.rv, "time / Watch").performClick();
        assertSame(editor, dialog());
        // Back ends selection mode and stays on the screen; so does deselecting the last row.
        activity.onBackPressed();
        voice.idleFor(500);
        assertNull(toolbarMenu().findItem(R.id.action_delete));
        assertEquals(3, rows(R.id.rv).size());
        row(R.id.rv, "time / Hour").performLongClick();
        // Long-pressing and then tapping the same row deselects the only selected row, which ends
        // selection mode just as Back does.
        row(R.id.rv, "time / Hour").performClick();
        voice.idleFor(500);
        assertNull(toolbarMenu().findItem(R.id.action_delete));
        assertSame(editor, dialog());
    }

    @Test
    public void atTenThousandPseudonymsTheFabShowsTheLimitInsteadOfTheCommandList() {
        // Inserts the 10000 rows straight into the database in one transaction, bypassing the
        // screen, to reach the limit quickly.
        SQLiteDatabase db = new PseudonymDatabaseHelper(voice.app).getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < 10000; i++) {
            db.execSQL("INSERT INTO pseudonyms (PSEUDONYM, COMMAND, TYPE, ENABLED) VALUES (?, 'time', 'TIME', 1)", new Object[]{"p" + i});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        openPseudonymsFromTheDrawer();

        activity.findViewById(R.id.fab).performClick();
        voice.idleFor(500);

        assertEquals(voice.app.getString(R.string.limit_pseudonyms_message, 10000), ShadowToast.getTextOfLatestToast());
        // At the limit the FAB shows the limit toast with the number 10000, and the command list
        // view is never created.
        assertNull(activity.findViewById(R.id.rv_contacts));
    }
}
