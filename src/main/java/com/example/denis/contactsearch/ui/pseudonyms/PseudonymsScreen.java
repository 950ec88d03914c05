/*
 * Lists the stored pseudonyms and manages them through a selection mode. In onResume it subscribes
 * to a StorIO query; each emission replaces the contents of the shared pseudonyms list and calls
 * reloadList. reloadList builds the RecyclerView adapter once and after that only notifies it of
 * changes. A tap opens the edit dialog, while a long press enters selection mode, where taps
 * toggle rows and the menu deletes the selected rows. The add action opens CommandListScreen until
 * 10000 entries exist.
 */
package com.example.denis.contactsearch.ui.pseudonyms;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.borisenkoda.voicebutton2plus.BR;
import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.BackHandler;
import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.adapters.Toaster;
import com.example.denis.contactsearch.binding.BindingAdapter;
import com.example.denis.contactsearch.binding.ItemBinder;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.databinding.ContactItemBinding2;
import com.example.denis.contactsearch.databinding.RecyclerBinding;
import com.example.denis.contactsearch.db.table.PseudonymsSchema;
import com.example.denis.contactsearch.model2.Pseudonym;
import com.example.denis.contactsearch.ui.AddActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PseudonymsScreen extends BaseFragment<RecyclerBinding>
        implements BackHandler, AddActionListener {

    /**
     * selectionMode together with the selected list drives the row highlight, the delete menu and
     * back handling. setSelectionMode is the one place that changes them together.
     */
    boolean selectionMode = false;

    /**
     * The adapter holds this same list instance, so it is changed in place and never replaced.
     */
    final List<Pseudonym> pseudonyms = new ArrayList<>();

    Toaster messages;

    com.pushtorefresh.storio.sqlite.StorIOSQLite storIO;

    ArrayList<Pseudonym> selected = new ArrayList<>();

    @Override protected boolean usesDrawer() {
        return true;
    }

    @Override protected int getLayoutId() {
        return R.layout.screen_pseudonyms_list;
    }

    /**
     * The first call sets up the layout manager, adapter and click handling. Later calls only call
     * notifyDataSetChanged, and every row rebinds from the current lists.
     */
    final void reloadList() {

        BindingAdapter adapter = (BindingAdapter) binding.recyclerView.getAdapter();

        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            binding.recyclerView.setLayoutManager(layoutManager);

            adapter = new BindingAdapter<>(pseudonyms, R.layout.item_pseudonym, BR.item,
                    new ItemBinder<ContactItemBinding2>() {
                        @Override public void bind(ContactItemBinding2 itemBinding) {
                        }

                        @Override public void bind(final ContactItemBinding2 itemBinding, final int position) {
                            final Pseudonym item;
                            // A position beyond the list yields a null item. Such a row is drawn
                            // unselected, has no icon, and on long press only enters selection
                            // mode.
                            if (pseudonyms.size() > position) {
                                item = pseudonyms.get(position);
                            } else {
                                item = null;
                            }

                            // The highlight is recomputed on every bind from selected, using the
                            // equals check of contains.
                            itemBinding.setSelected(selected.contains(item));

                            itemBinding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                                @Override public boolean onLongClick(View v) {
                                    // Returning false while already selecting leaves the long
                                    // press unhandled, so single taps toggle rows instead.
                                    if (selectionMode) {
                                        return false;
                                    }
                                    setSelectionMode(true);
                                    if (item != null) {
                                        selected.add(item);
                                        binding.recyclerView.getAdapter().notifyItemChanged(position);
                                    }
                                    return true;
                                }
                            });

                            if(item!=null) {
                                // Rows whose app is missing or unnamed get a null drawable, which
                                // clears any icon left from a recycled view.
                                final Drawable appIcon = CommandDialogs.loadAppIcon(item.getPackageName(), getContext());
                                itemBinding.subtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, appIcon, null);
                            }
                        }
                    }
            );

            adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (selectionMode) {
                        final Pseudonym item = pseudonyms.get(position);
                        // The tap toggles membership. Removing the last selected row ends
                        // selection mode, and ending the mode also clears the list and reloads.
                        if (selected.contains(item)) {
                            selected.remove(item);
                        } else {
                            selected.add(pseudonyms.get(position));
                        }
                        if (selected.size() == 0) {
                            setSelectionMode(false);
                        }
                        binding.recyclerView.getAdapter().notifyItemChanged(position);
                    } else {
                        // At the limit the dialog opens with the checkbox forced off, and the
                        // limit message is shown as well.
                        CommandDialogs.showPseudonymDialog(pseudonyms.get(position), PseudonymsScreen.this, messages, storIO, null, initialText, isLimitReached());
                        if (isLimitReached()) {
                            messages.showMessage(getResources().getString(R.string.limit_pseudonyms_message, 10000));
                        }
                    }

                }
            });
            binding.recyclerView.setAdapter(adapter);
            adapter.setApplyLastItemPadding(true);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The limit counts only the rows currently loaded. For example, 9999 still allows adding and
     * 10000 blocks it.
     */
    private boolean isLimitReached() {
        return pseudonyms.size() >= 10000;
    }

    /**
     * Listening is turned off while selecting. invalidateOptionsMenu makes onCreateOptionsMenu run
     * again so the delete menu appears only in this mode.
     */
    private void setSelectionMode(boolean val) {
        selectionMode = val;
        setListening(!selectionMode);
        if (!val) {
            selected.clear();
        }
        getActivity().invalidateOptionsMenu();
        reloadList();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getComponent().inject(this);
        setTitle(getString(R.string.pseudonyms_title));
        setHasOptionsMenu(true);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (selectionMode) {
            inflater.inflate(R.menu.menu_delete, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // All selected objects are deleted in one blocking call, and leaving selection mode then
        // clears the selection. The query subscription delivers the reduced list.
        storIO.delete().objects(selected).prepare().executeAsBlocking();

        setSelectionMode(false);

        return super.onOptionsItemSelected(item);
    }

    @Override public void onResume() {
        super.onResume();
        // This reapplies the current mode's listening state and menu after the screen returns.
        setSelectionMode(selectionMode);
        // The query emits on subscription and on later table changes. Debouncing by 100 ms
        // collapses bursts into one reload, and observeOn keeps the list changes on the main
        // thread.
        storIO.get()
                .listOfObjects(Pseudonym.class)
                .withQuery(PseudonymsSchema.query)
                .prepare()
                .asRxObservable()
                .debounce(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FragmentSubscriber<List<Pseudonym>>() {
                    @Override public void onNext(List<Pseudonym> pseudonyms) {
                        PseudonymsScreen.this.pseudonyms.clear();
                        PseudonymsScreen.this.pseudonyms.addAll(pseudonyms);
                        reloadList();
                    }
                });
        // This draws whatever is already loaded before the first query result arrives.
        reloadList();

        setButtonIcon(R.drawable.ic_add_24dp);

    }

    /**
     * The add action opens the command list with the current initialText, unless the limit is
     * reached.
     */
    @Override public void onVoiceCommand() {
        if (isLimitReached()) {
            messages.showMessage(getResources().getString(R.string.limit_pseudonyms_message, 10000));
        } else {
            getNavigator().push(new CommandListScreen().setInitialText(initialText));
        }
    }

    String initialText;


    public PseudonymsScreen setInitialText(String initialText) {
        this.initialText = initialText;
        return this;

    }

    /**
     * In selection mode this exits the mode and returns false. Otherwise it returns true.
     */
    @Override public boolean canGoBack() {
        if (selectionMode) {
            setSelectionMode(false);
            return false;
        }
        return true;
    }

}
