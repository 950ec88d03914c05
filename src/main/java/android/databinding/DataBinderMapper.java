/*
 * Maps binding layout ids to binding classes for the data binding runtime. getDataBinder builds
 * the binding for a layout's root view. getLayoutId turns the tag that a root carries into that
 * layout's id. convertBrIdToString turns a binding variable id into its name. Layout ids come from
 * R. The names come from BR_NAMES, whose order follows BR's ids.
 */
package android.databinding;

import android.view.View;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.databinding.AboutBinding;
import com.example.denis.contactsearch.databinding.ActivityMainBinding;
import com.example.denis.contactsearch.databinding.ContactDetailBinding;
import com.example.denis.contactsearch.databinding.ContactItemBinding;
import com.example.denis.contactsearch.databinding.ContactItemBinding2;
import com.example.denis.contactsearch.databinding.ContactsBinding;
import com.example.denis.contactsearch.databinding.ContentMainBinding;
import com.example.denis.contactsearch.databinding.EditTextBinding;
import com.example.denis.contactsearch.databinding.RecognizeBarBinding;
import com.example.denis.contactsearch.databinding.RecyclerBinding;

/**
 * Maps each binding layout to its binding class, for DataBindingUtil.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    /**
     * Indexed by the BR ids: the name at position i is the variable whose BR constant is i, so 8
     * gives "voiceCommand". A new variable must go in here at the same position as its BR
     * constant, or ids and names fall out of step.
     */
    private static final String[] BR_NAMES = {
            "_all", "contact", "maxProgress", "position", "item", "selected", "stats", "title",
            "voiceCommand", "listening"};

    public DataBinderMapper() {
    }

    /**
     * Each branch compares layoutId with one R.layout id and wraps the given root view in that
     * layout's binding class. Ten layouts are listed.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            return new ActivityMainBinding(bindingComponent, view);
        } else if (layoutId == R.layout.content_main) {
            return new ContentMainBinding(bindingComponent, view);
        } else if (layoutId == R.layout.screen_about) {
            return new AboutBinding(bindingComponent, view);
        } else if (layoutId == R.layout.screen_contacts_list) {
            return new ContactsBinding(bindingComponent, view);
        } else if (layoutId == R.layout.view_bottom_bar) {
            return new RecognizeBarBinding(bindingComponent, view);
        } else if (layoutId == R.layout.screen_pseudonyms_list) {
            return new RecyclerBinding(bindingComponent, view);
        } else if (layoutId == R.layout.item_pseudonym) {
            return new ContactItemBinding2(bindingComponent, view);
        } else if (layoutId == R.layout.item_command) {
            return new ContactItemBinding(bindingComponent, view);
        } else if (layoutId == R.layout.item_contact) {
            return new ContactDetailBinding(bindingComponent, view);
        } else if (layoutId == R.layout.view_edit_text) {
            return new EditTextBinding(bindingComponent, view);
        }
        // A layout id that no branch names, such as a layout without data binding, gets null.
        return null;
    }

    /**
     * None of the layouts has a merge root, so no binding spans several views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * The tag is the one a binding layout's root carries, "layout/<name>_0"; 0 for any other.
     */
    int getLayoutId(String tag) {
        // A switch on a null String throws NullPointerException, so a view without a tag is
        // answered with 0 here first.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            // Tags must match exactly. For example, "layout/activity_main_0" gives
            // R.layout.activity_main. Renaming a layout file means changing its case here as well
            // as its branch in getDataBinder.
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/content_main_0":
                return R.layout.content_main;
            case "layout/screen_about_0":
                return R.layout.screen_about;
            case "layout/screen_contacts_list_0":
                return R.layout.screen_contacts_list;
            case "layout/view_bottom_bar_0":
                return R.layout.view_bottom_bar;
            case "layout/screen_pseudonyms_list_0":
                return R.layout.screen_pseudonyms_list;
            case "layout/item_pseudonym_0":
                return R.layout.item_pseudonym;
            case "layout/item_command_0":
                return R.layout.item_command;
            case "layout/item_contact_0":
                return R.layout.item_contact;
            case "layout/view_edit_text_0":
                return R.layout.view_edit_text;
            default:
                return 0;
        }
    }

    String convertBrIdToString(int id) {
        // An id outside the table, negative or 10 and above, gives null instead of an
        // ArrayIndexOutOfBoundsException.
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }
}
