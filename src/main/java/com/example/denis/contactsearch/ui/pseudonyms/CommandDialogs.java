/*
 * Builds and saves a pseudonym, a user-chosen phrase stored against a command record, through one
 * edit dialog shared by both pseudonym screens. The caller passes a prepared Pseudonym, and the
 * dialog fills its fields from it, from optional initial text and from the icon of any linked app.
 * The OK handler checks the input, writes the object to the StorIO database with a blocking put,
 * and then pops the navigator if one was given. The list screen calls loadAppIcon on its own to
 * draw row icons.
 */
package com.example.denis.contactsearch.ui.pseudonyms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.adapters.FragmentNavigator;
import com.example.denis.contactsearch.adapters.KeyboardUtils;
import com.example.denis.contactsearch.adapters.Toaster;
import com.example.denis.contactsearch.databinding.EditTextBinding;
import com.example.denis.contactsearch.model2.Pseudonym;

public class CommandDialogs {

    /**
     * Returns null for a null or empty package name and for a package that is not installed. The
     * lookup failure is logged rather than thrown, so callers only need a null check.
     */
    static Drawable loadAppIcon(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        final PackageManager packageManager = context.getPackageManager();
        Drawable appIcon;
        try {
            appIcon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
            appIcon = null;
        }
        return appIcon;
    }

    /**
     * The checkBoxDisabled flag forces the checkbox off, and that affects whether the old row is
     * deleted on OK. navigator may be null, and then the dialog leaves the current screen in
     * place.
     */
    static void showPseudonymDialog(final Pseudonym pseudonym, final BaseFragment fragment, final Toaster messages, final com.pushtorefresh.storio.sqlite.StorIOSQLite storIO, final FragmentNavigator navigator, String initialText, boolean checkBoxDisabled) {
        final EditTextBinding binding = EditTextBinding.inflate((LayoutInflater) fragment.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
        String pseudonymText = pseudonym.getPseudonym();
        // The checkbox is shown only when the pseudonym already has text, so it is hidden for
        // newly built commands.
        if(!TextUtils.isEmpty(pseudonymText)) {
            binding.editText.setText(pseudonymText);
            binding.checkBox.setVisibility(View.VISIBLE);
        }
        // Non-empty initialText is applied after the stored text, so it replaces the stored text
        // in the field.
        if(!TextUtils.isEmpty(initialText)) {
            binding.editText.setText(initialText);
        }
        final Drawable appIcon = loadAppIcon(pseudonym.getPackageName(), binding.getRoot().getContext());
        if(appIcon != null) {
            binding.appIcon.setVisibility(View.VISIBLE);
            binding.appIcon.setImageDrawable(appIcon);
        }
        // The replacement field is shown only for a null type, and the OK handler treats its
        // visibility as the sign that a replacement value is required.
        if(pseudonym.getType() == null) {
            binding.replacementEditText.setVisibility(View.VISIBLE);
            if (pseudonym.getCommand() != null) {
                binding.replacementEditText.setText(pseudonym.getCommand());
            }
        }
        // The checkbox ends up unchecked here, so when it is also visible the OK handler deletes
        // the stored object before saving.
        if(checkBoxDisabled) {
            binding.checkBox.setChecked(false);
            binding.checkBox.setEnabled(false);
        }
        new android.support.v7.app.AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.pseudonym)
                .setMessage(pseudonym.getCommand())
                .setView(binding.getRoot())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        KeyboardUtils.hideKeyboardFrom(fragment.getActivity(), binding.editText);
                        String pseudonymString = binding.editText.getText().toString().trim();
                        String replacementText = null;
                        if (binding.replacementEditText.getVisibility() == View.VISIBLE) {
                            replacementText = binding.replacementEditText.getText().toString().toLowerCase().replace("ё", "е").trim();
                        }
                        // The dialog closes after this handler either way, so a rejected entry
                        // shows its message and is not saved.
                        if (TextUtils.isEmpty(pseudonymString) || (replacementText != null && replacementText.isEmpty())) {
                            messages.showMessageResource(R.string.empty_pseudonym_alert);
                        } else {
                            // The pseudonym gets the same normalising before the comparison. For
                            // example, "Ёлка" and " ёлка " both become "елка" and are rejected as
                            // identical.
                            if (replacementText != null && replacementText.equals(pseudonymString.toLowerCase().replace("ё", "е").trim())) {
                                messages.showMessageResource(R.string.should_not_be_the_same);
                            } else if (replacementText != null && replacementText.trim().length() < 3) {
                                messages.showMessageResource(R.string.to_small_text);
                            } else {
                                if (binding.replacementEditText.getVisibility() == View.VISIBLE) {
                                    pseudonym.setCommand(binding.replacementEditText.getText().toString().trim());
                                }
                                // An existing pseudonym with the checkbox cleared has its stored
                                // row removed first. The put below then writes the object again
                                // with the new text.
                                if(binding.checkBox.getVisibility() == View.VISIBLE && !binding.checkBox.isChecked()) {
                                    storIO.delete().object(pseudonym).prepare().executeAsBlocking();
                                }
                                pseudonym.setPseudonym(pseudonymString);
                                //insert or update
                                storIO.put()
                                        .object(pseudonym)
                                        .prepare()
                                        .executeAsBlocking();
                                if (navigator != null) {
                                    navigator.pop();
                                }
                            }

                        }
                    }
                })
                .show();
        // Posting the call queues it behind the dialog's show on the UI thread, so the keyboard
        // opens for a field that is already on screen.
        binding.editText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(binding.editText);
            }
        });
        AppLog.debug(pseudonym);
    }
}
