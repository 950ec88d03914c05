/*
 * Offers every VoiceCommand in a list and turns the chosen one into a new Pseudonym that is then
 * edited in CommandDialogs. CALL, OPEN_APP and MAP first launch a system picker with request codes
 * 1, 2 and 3. onActivityResult matches the code, fills the pseudonym with the picked contact or
 * app package, and then opens the dialog. The other commands open the dialog at once. initialText
 * is passed through to every dialog, and the toaster and database come from Dagger injection in
 * onCreate.
 */
package com.example.denis.contactsearch.ui.pseudonyms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.borisenkoda.voicebutton2plus.BR;
import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.adapters.Toaster;
import com.example.denis.contactsearch.binding.BindingAdapter;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.command.VoiceCommand;
import com.example.denis.contactsearch.databinding.ContactsBinding;
import com.example.denis.contactsearch.model2.Pseudonym;

import java.util.ArrayList;
import java.util.List;

public class CommandListScreen extends BaseFragment<ContactsBinding> {

    /**
     * The toaster and the StorIO database are set by CommandListScreenInjector during onCreate and
     * must be in place before any dialog opens.
     */
    Toaster messages;

    com.pushtorefresh.storio.sqlite.StorIOSQLite storIO;

    /**
     * initialText is set fluently before the screen is pushed and is forwarded unchanged as the
     * dialog's starting text.
     */
    String initialText;


    /**
     * The list holds the VoiceCommand values in enum order, so an adapter position indexes
     * straight into it.
     */
    private final List<VoiceCommand> commands = new ArrayList<>();

    @Override protected boolean usesDrawer() {
        return false;
    }

    public CommandListScreen setInitialText(String initialText) {
        this.initialText = initialText;
        return this;

    }

    /**
     * The chooser lists the activities that can view a geo URI and returns the chosen one under
     * request code 2. The %s placeholder is left unformatted because only the URI's scheme matters
     * for matching. Exceptions are logged and nothing is shown.
     */
    private void showMapPicker() {

        try {
            String uri = "geo:0,0?q=%s&z=8";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            Intent chooseIntent = new Intent();
            chooseIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
            chooseIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_program));
            chooseIntent.putExtra(Intent.EXTRA_INTENT, intent);
            startActivityForResult(chooseIntent, 2);

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The chooser lists launcher activities. The result comes back under code 3 with the chosen
     * component set on the returned intent.
     */
    private void showAppPicker() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent chooseIntent = new Intent();
        chooseIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
        chooseIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_program));
        chooseIntent.putExtra(Intent.EXTRA_INTENT, intent);
        startActivityForResult(chooseIntent, 3);
    }

    /**
     * Setting the phone content type makes the picker return a phone data row, so the name and
     * number can be read from one query.
     */
    private void pickContact() {
        try {
            Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
            startActivityForResult(pickContactIntent, 1);
        } catch (Exception exc) {
            AppLog.logException(exc);
        }
    }

    /**
     * This takes the package from the short flattened name. For example, "com.app/.MainActivity"
     * splits to "com.app", and a name without "/" is returned whole.
     */
    private String getComponentPackage(Intent result) {
        ComponentName comp = result.getComponent();
        String flattenToString = comp.flattenToShortString();
        String[] split = flattenToString.split("/");
        if (split.length > 0) {
            return split[0];
        }
        return null;
    }

    /**
     * Cancelled pickers return a result other than RESULT_OK and are ignored. An unknown request
     * code also does nothing.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Uri contactUri = result.getData();
                String[] PROJECTION = {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER };
                // A null cursor ends the handling without a dialog. Otherwise only the first row
                // is read, and the cursor is closed before the dialog is built.
                Cursor c = getActivity().getContentResolver().query(contactUri, PROJECTION, null, null, null);
                if (c == null) {
                    return;
                }
                int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameColumnIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                c.moveToFirst();
                final String phoneNumber = c.getString(numberIndex);
                final String contactName = c.getString(nameColumnIndex);
                final String text = contactName + " " + phoneNumber;
                c.close();
                // The display text joins name and number, such as "Anna 12345", and the number is
                // also kept as extra info.
                Pseudonym pseudonym = new Pseudonym(text, VoiceCommand.CALL);
                pseudonym.setExtraInfo(phoneNumber);
                CommandDialogs.showPseudonymDialog(pseudonym, this, messages, storIO, getNavigator(), initialText, false);
            } else if (requestCode == 2) {
                final String appPackageName = getComponentPackage(result);
                // The map pseudonym keeps the chosen app's package, which the dialog and the list
                // use for the icon, plus the geo template with its placeholder.
                Pseudonym pseudonym = new Pseudonym(getString(VoiceCommand.MAP.labelRes), VoiceCommand.MAP);
                pseudonym.setPackageName(appPackageName);
                String uri = "geo:0,0?q=%s&z=8";
                pseudonym.setIntentText(uri);
                CommandDialogs.showPseudonymDialog(pseudonym, this, messages, storIO, getNavigator(), initialText, false);
            } else if (requestCode == 3) {
                // The app pseudonym stores the package of the chosen launcher activity.
                final String appPackageName = getComponentPackage(result);
                Pseudonym pseudonym = new Pseudonym(getString(VoiceCommand.OPEN_APP.labelRes), VoiceCommand.OPEN_APP);
                pseudonym.setPackageName(appPackageName);
                String uri = "geo:0,0?q=%s&z=8";
                pseudonym.setIntentText(uri);
                CommandDialogs.showPseudonymDialog(pseudonym, this, messages, storIO, getNavigator(), initialText, false);
            }

        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the view exists, so the fields are ready in onViewCreated and in
        // later results.
        MyApp.getComponent().inject(this);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.choose_command));

        // The list is cleared first so that recreating the view does not append a second copy of
        // the commands.
        commands.clear();
        for (VoiceCommand voiceCommand : VoiceCommand.values()) {
            commands.add(voiceCommand);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        binding.contactsList.setLayoutManager(layoutManager);

        BindingAdapter adapter = new BindingAdapter<>(commands, R.layout.item_command, BR.voiceCommand);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final VoiceCommand voiceCommand = commands.get(position);
                // WHATSAPP_CALL and TIME share one branch that labels the pseudonym with the
                // command's string. Any value without a case does nothing on click.
                switch (voiceCommand) {
                    case CALL:
                        pickContact();
                        break;
                    case OPEN_APP:
                        showAppPicker();
                        break;
                    case MAP:
                        showMapPicker();
                        break;
                    case RECALL:
                        Pseudonym pseudonym = new Pseudonym(getString(VoiceCommand.RECALL.labelRes), VoiceCommand.RECALL);
                        CommandDialogs.showPseudonymDialog(pseudonym, CommandListScreen.this, messages, storIO, getNavigator(), initialText, false);
                        break;
                    case REPLACE_TEXT:
                        CommandDialogs.showPseudonymDialog(new Pseudonym(), CommandListScreen.this, messages, storIO, getNavigator(), initialText, false);
                        break;
                    case WHATSAPP_CALL:
                    case TIME:
                        CommandDialogs.showPseudonymDialog(new Pseudonym(getString(voiceCommand.labelRes), voiceCommand), CommandListScreen.this, messages, storIO, getNavigator(), initialText, false);
                    break;
                }
            }
        });

        binding.contactsList.setAdapter(adapter);

    }

    @Override protected int getLayoutId() {
        return R.layout.screen_contacts_list;
    }

}
