/*
 * Shows a list of contacts that comes either from contact search or from the call log, and lets
 * the user call a row, type a search or start voice search. Typed text passes through searchInput
 * (trimmed, at least 2 characters, 300 ms of quiet), a READ_CONTACTS check and a repeat filter
 * before SpeechResultSubscriber runs contactRepo.search. onResume wires each stream to a helper
 * subscriber that updates the shared contacts list, adapter, binding and title.
 * callLogLoader.isEnabled() decides whose lists reach the screen. Permission requests park their
 * work in pendingQuery or pendingPosition until onRequestPermissionsResult picks it up.
 */
package com.example.denis.contactsearch.ui;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.borisenkoda.voicebutton2plus.BR;
import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.BackHandler;
import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.SearchStartActivity;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.adapters.Toaster;
import com.example.denis.contactsearch.binding.BindingAdapter;
import com.example.denis.contactsearch.binding.ItemBinder;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.command.Command;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.databinding.ContactDetailBinding;
import com.example.denis.contactsearch.databinding.ContactsBinding;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.rx.TextDebouncer;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.speech.recognition.RecognizeResult;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.ui.pseudonyms.PseudonymsScreen;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;

public class ContactsFragment extends BaseFragment<ContactsBinding> implements SearchView.OnQueryTextListener, BackHandler, AddActionListener {

    /**
     * Backing list of the adapter, filled in place by ContactsSubscriber. Row positions stored in
     * view tags index into it, so it must stay the same object.
     */
    final List<Contact> contacts = new ArrayList<>();

    MenuItem searchMenuItem;

    @Inject Toaster toaster;
    /**
     * Built in onViewCreated and null before that. The subscribers call its notify methods.
     */
    BindingAdapter adapter;
    @Inject ContactRepository<Contact> contactRepo;
    @Inject CallLogLoader callLogLoader;
    @Inject SearchPresenter searchPresenter;
    @Inject SpeechRecognizer2 recognizer;
    @Inject CallInitiator callInitiator;
    @Inject RecognitionState presenceTracker;
    @Inject HandsFreeService handsFreeService;

    /**
     * Drops queries under 2 characters and waits 300 ms after the last accepted text.
     */
    private final TextDebouncer searchInput = new TextDebouncer(2, 300L);

    /**
     * Request codes that tell the two permission results apart in onRequestPermissionsResult.
     */
    private final int requestReadContacts = 1001;
    private final int requestCallPhone = 1002;
    /**
     * Work parked while a permission dialog is open. Both values are reset to "" and -1 after
     * every result, whether the permission was granted or not.
     */
    private String pendingQuery = "";
    private int pendingPosition = -1;

    public ContactsFragment() {
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since each request asks for one permission. An empty
        // result array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case requestReadContacts:
                    // Repeats the search with the last debounced text, which the permission filter
                    // in onResume saved before asking.
                    contactRepo.search(pendingQuery, null);
                    break;
                case requestCallPhone:
                    // Calls the contact at the position saved when its call button was tapped.
                    callInitiator.placeCall(contacts.get(pendingPosition), getContext(), false);
                    break;
                default:
                    break;
            }
        }
        pendingQuery = "";
        pendingPosition = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the @Inject fields are set before any later
        // lifecycle step uses them. setHasOptionsMenu makes the framework call
        // onCreateOptionsMenu.
        MyApp.getComponent().inject(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The host must be a MainActivity. The search item is built only when the host has a
        // support action bar, so searchMenuItem can stay null.
        MainActivity activity = (MainActivity) getActivity();
		android.support.v7.app.ActionBar actionBar = activity != null ? activity.getSupportActionBar() : null;
        if (actionBar != null) {
            inflater.inflate(R.menu.menu_search, menu);
            searchMenuItem = menu.findItem(R.id.action_search);

            // The action bar's themed context makes the SearchView match the bar. The searchable
            // info comes from the host activity.
            SearchView searchView = new SearchView(actionBar.getThemedContext());
            searchView.setSearchableInfo(((SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE))
                    .getSearchableInfo(getActivity().getComponentName())); // Assumes current activity is the searchable activity
            // The search item is a collapsible action view, so RecognizerStateSubscriber can
            // collapse the search box when speech begins.
            MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM
                    | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            MenuItemCompat.setActionView(searchMenuItem, searchView);

            // Typed and submitted text both reach searchInput, through onQueryTextChange and
            // onQueryTextSubmit.
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.debug("Clicked: ");
                }
            });

            // Returning true lets the item expand and collapse. These listeners only log.
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    AppLog.debug("Closed: ");
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    AppLog.debug("Openeed: ");
                    return true;
                }
            });

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.contactsList.setLayoutManager(layoutManager);
        binding.bottomBar.leftIcon.setVisibility(View.VISIBLE);

        // One listener serves all rows. The row comes from the tag set in bind, so it follows the
        // row's latest bind.
        final View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clickedPosition = (int) view.getTag();

                // Without CALL_PHONE, the position is parked and the call is placed from
                // onRequestPermissionsResult once the permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    pendingPosition = clickedPosition;
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, requestCallPhone);
                } else {
                    // Runs first, so a running operation or pending call is cancelled, or the call
                    // log is switched on, before the new call. Its result is ignored.
                    handleBackPress();
                    callInitiator.placeCall(contacts.get(clickedPosition), getContext(), false);
                }
            }
        };

        // Binds each Contact to item_contact through BR.contact. The two-argument bind adds call
        // stats and wires the call button.
        adapter = new BindingAdapter<Contact, ContactDetailBinding>(contacts, R.layout.item_contact, BR.contact,
                new ItemBinder<ContactDetailBinding>() {

                    @Override
                    public void bind(ContactDetailBinding binding) {
                    }

                    @Override
                    public void bind(ContactDetailBinding binding, int position) {
                        // Stats are looked up by number on every bind, so notifyItemChanged from
                        // SearchSubscriber shows fresh figures.
                        binding.setStats(callInitiator.statsFor(contacts.get(position).telNumber));
                        binding.fab.setTag(position);
                        binding.fab.setOnClickListener(buttonListener);
                    }
                });

        binding.contactsList.setAdapter(adapter);

        adapter.setApplyLastItemPadding(false);
        binding.bottomBar.recognizeButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap first cancels a running operation, then a pending call. Only when
                        // neither was active does it open SearchStartActivity. A task that is
                        // already cancelled counts as not running.
                        Command task = searchPresenter.getOperation();
                        if (task != null && !task.isCancelled()) {
                            task.cancel();
                        } else if (!callInitiator.cancelPendingCall()) {
                            Intent intent = new Intent(getActivity(), SearchStartActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        binding.bottomBar.rightIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // HandsFreeSubscriber redraws the tint and the icon when observeMode
                        // reports the new mode.
                        handsFreeService.toggleMode();
                    }
                }
        );
    }

    // Cancels a running operation or pending call, or switches back to the call log.
    private boolean handleBackPress() {
        // Returns true when it consumed the press, and each press does one step. With a search
        // running and the call log off, the first press cancels the search and the second turns
        // the call log on.
        Command operation = searchPresenter.getOperation();
        if (operation != null && operation.isCancelled() == false) {
            operation.cancel();
            return true;
        } else if (callInitiator.cancelPendingCall()) {
            return true;
        } else if (!callLogLoader.isEnabled()) {
            // The flag is set before loading, so the call log filter in onResume lets the loaded
            // list through.
            callLogLoader.setEnabled(true);
            callLogLoader.startLoading();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_contacts_list;
    }

    @Override
    protected boolean usesDrawer() {
        return false;
    }

    @Override
    public boolean canGoBack() {
        // Leaving is allowed only when handleBackPress had nothing to undo. Making this check also
        // performs that step.
        return !handleBackPress();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Started here and stopped in onPause(), so keep the two paired.
        presenceTracker.start();

        // SearchSubscriber treats each emitted string as a phone number whose rows need new stats.
        // An empty string refreshes all rows.
        callInitiator.observeFinish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchSubscriber(ContactsFragment.this));

        recognizer.getStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecognizerStateSubscriber(ContactsFragment.this));

        // Only error results with at least one phrase pass, because RecognizeResultSubscriber
        // reads the first element.
        recognizer.getErrors()
                .filter(new Func1<RecognizeResult, Boolean>() {
                    @Override
                    public Boolean call(RecognizeResult event) {
                        return event.getRecognitionList() != null && !event.getRecognitionList().isEmpty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecognizeResultSubscriber(ContactsFragment.this));

        // The chain order matters. onBackpressureLatest keeps only the newest text if the main
        // thread lags. The permission filter runs on the main thread because it may request a
        // permission. The repeat check comes last, so a text held back for permission never
        // becomes its previous value.
        searchInput.getDebouncedText()
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String event) {
                        // kept so the search can be repeated once the permission is granted
                        pendingQuery = event;
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                                != PackageManager.PERMISSION_GRANTED) {
                            ContactsFragment.this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, requestReadContacts);
                            return false;
                        }
                        return true;
                    }
                })
                // A query equal to the last one is dropped only while its results are still shown.
                .distinctUntilChanged(new Func2<String, String, Boolean>() {
                    @Override
                    public Boolean call(String previous, String current) {
                        // For example, after "anna" is searched and Back turns the call log on,
                        // submitting "anna" again passes because callLogLoader is enabled.
                        return previous.equals(current) && !callLogLoader.isEnabled();
                    }
                })
                .subscribe(new SpeechResultSubscriber(ContactsFragment.this));

        // Repeated modes are dropped, so the icon is redrawn only on a change.
        handsFreeService.observeMode()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandsFreeSubscriber(ContactsFragment.this));

        // Reloads the call log on each resume while call log mode is on.
        if (callLogLoader.isEnabled()) {
            callLogLoader.startLoading();
        }


        // Contacts from the repository outside call log mode, the call log inside it.
        Observable.merge(contactRepo.observeAll().filter(
                new Func1<List<Contact>, Boolean>() {
                    @Override
                    public Boolean call(List<Contact> event) {
                        // Both filters read the flag when a list arrives, so a list from the
                        // inactive source is dropped. Repository results that arrive after Back
                        // turned the call log on are not shown.
                        return !callLogLoader.isEnabled();
                    }
                }
        ), callLogLoader.observeCalls().filter(new Func1<List<Contact>, Boolean>() {
            @Override
            public Boolean call(List<Contact> contacts) {
                return callLogLoader.isEnabled();
            }
        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContactsSubscriber(ContactsFragment.this));

        binding.addPseudonymButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PseudonymsScreen prefilled with the current title, which is the last
                // searched or recognized text.
                getNavigator().push(
                        new PseudonymsScreen().setInitialText(title));
            }
        });

        // Nothing reaches ListeningSubscriber until both searchPresenter.isLoading() and
        // observeFinish() have emitted once, since combineLatest waits for a value from each.
        Observable.combineLatest(searchPresenter.isLoading(), callInitiator.observeFinish(),
                new Func2<Boolean, String, Boolean>() {
                    @Override
                    public Boolean call(Boolean isLoading, String message) {
                        // The listening look shows while searchPresenter loads or while the finish message
                        // is non-empty. The message must not be null.
                        return isLoading || !message.isEmpty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListeningSubscriber(ContactsFragment.this));

        // The sound level becomes the button scale. onBackpressureLatest drops stale levels when
        // the main thread falls behind.
        recognizer.getSoundLevel()
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScaleSubscriber(ContactsFragment.this));
    }

    void setFabIcon(FloatingActionButton fab, int resId) {
        fab.setImageResource(resId);
    }

    void setFabTint(FloatingActionButton fab, int tintColor) {
        // tintColor is a color resource id, resolved here to a color.
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(tintColor)));
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change feeds the debouncer, which decides which texts become searches.
        searchInput.onTextChanged(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the query as handled, so SearchView does not launch its own search
        // intent.
        searchInput.onTextChanged(query);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with start() in onResume().
        presenceTracker.stop();
    }

    @Override
    public void onVoiceCommand() {
    }

    public void hideEmptyHint() {
        // Does nothing while binding is null.
        if (binding != null) {
            binding.addPseudonymButton.setVisibility(View.GONE);
        }
    }
}
