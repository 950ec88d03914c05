/*
 * Hosts the app's fragment screens in one activity with a navigation drawer and a floating action
 * button. onCreate injects dependencies, starts MainService and builds the FragmentNavigator
 * before the layout, then wires the drawer toggle, button clicks and menu. onResume marks the
 * microphone as listening and, once per activity instance, subscribes through ManagedSubscriber to
 * volume-stream changes, call-finish events, night-mode changes and FinishEvents, all held in one
 * CompositeSubscription. That set survives ordinary pauses and is torn down only when the activity
 * finishes or is destroyed. A back press first closes the drawer, then lets a BackHandler fragment
 * refuse, and only then pops the back stack.
 */
package com.example.denis.contactsearch.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.audio.SoundPlayer;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.databinding.ActivityMainBinding;
import com.example.denis.contactsearch.ui.AboutFragment;
import com.example.denis.contactsearch.ui.AddActionListener;
import com.example.denis.contactsearch.ui.ContactsFragment;
import com.example.denis.contactsearch.ui.SettingsFragment;
import com.example.denis.contactsearch.ui.pseudonyms.PseudonymsScreen;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.service.MainService;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.adapters.FragmentNavigator;
import com.example.denis.contactsearch.adapters.KeyboardUtils;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.adapters.Toaster;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    /**
     * Created in setupNavigator during onCreate; every navigation call below assumes onCreate has
     * run.
     */
    private FragmentNavigator fragmentNavigator;

    private ActivityMainBinding binding;
    private ActionBarDrawerToggle drawerToggle;
    @Inject
    SoundPlayer soundPlayer;
    @Inject
    AudioVolumeController volumeController;
    @Inject
    HandsFreeService recognitionController;
    @Inject
    MicState micState;
    @Inject
    SearchPresenter searchPresenter;
    @Inject
    CallInitiator callerEvents;
    @Inject
    Toaster toaster;
    @Inject
    SpeechRecognizer2 speechRecognizer;
    @Inject
    FinishEvents finishEvents;


    /**
     * Null until the first onResume. Once non-null it also marks that the subscriptions are
     * running, so later resumes skip subscribing.
     */
    private CompositeSubscription subscriptions;

    /**
     * True when no fragment is showing or the shown one has a different exact class; a subclass of
     * check does not count as a match.
     */
    private boolean isNotCurrentFragment(@NonNull Class<? extends Fragment> check) {
        Fragment current = fragmentNavigator.getCurrentFragment();
        return current == null || current.getClass() != check;
    }

    /**
     * Acts only on ACTION_START_RECOGNIZE. It replaces any other current fragment with
     * ContactsFragment, or hides the empty hint if ContactsFragment is already showing. Called
     * from both onCreate and onNewIntent.
     */
    private void handleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        if ("ACTION_START_RECOGNIZE".equals(intent.getAction())) {
            Fragment currentFragment = getFragmentNavigator().getCurrentFragment();
            if (!(currentFragment instanceof ContactsFragment)) {
                getFragmentNavigator().replace(new ContactsFragment());
            } else {
                ((ContactsFragment) currentFragment).hideEmptyHint();
            }
        }
   }

    private void startMainService() {
        Intent intent = new Intent(this, MainService.class);
        startService(intent);
    }

    private void setupNavigator() {
        fragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragments);
        // Each back-stack change hides the soft keyboard and updates the drawer indicator for the
        // new depth.
        fragmentNavigator.setListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                KeyboardUtils.hideKeyboard(MainActivity.this);
                updateDrawerLock();
            }
        });
    }

    /**
     * Shows the drawer indicator only at the root: with, say, one back-stack entry it is disabled
     * so the home button acts as up. drawerToggle is null before onCreate builds it and after
     * onDestroy.
     */
    private void updateDrawerLock() {
        if (drawerToggle == null) {
            return;
        }
        boolean hasBackStack = getSupportFragmentManager().getBackStackEntryCount() > 0;
        drawerToggle.setDrawerIndicatorEnabled(!hasBackStack);
    }

    /**
     * Ignored when binding is null, that is before setContentView or after onDestroy.
     */
    public void setListening(boolean recognizing) {
        AppLog.debug(recognizing);
        if (binding == null) {
            return;
        }
        if (recognizing) {
            binding.fab.show();
        } else {
            binding.fab.hide();
        }
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        fragment.setArguments(args);
        fragmentNavigator.push(fragment);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Unknown items return false and leave the drawer open; every handled item closes it, even
        // when the store launch failed.
        boolean isHandled = true;
        switch (item.getItemId()) {
            case R.id.nav_about:
                // Pushing only when the screen isn't already showing avoids stacking duplicate
                // copies of it.
                if (isNotCurrentFragment(AboutFragment.class)) {
                    fragmentNavigator.push(new AboutFragment());
                }
                break;
            case R.id.nav_settings:
                if (isNotCurrentFragment(SettingsFragment.class)) {
                    fragmentNavigator.push(new SettingsFragment());
                }
                break;
            case R.id.nav_full_version:
                // The market id is the package name with plus appended; a launch failure, such as
                // no app handling market links, is only logged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + "plus")));
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
            case R.id.nav_pseudonyms:
                if (isNotCurrentFragment(PseudonymsScreen.class)) {
                    fragmentNavigator.push(new PseudonymsScreen());
                }
                break;
            case R.id.nav_rate_app:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + getApplicationContext().getPackageName())));
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
            default:
                isHandled = false;
        }
        if (isHandled) {
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        return isHandled;
    }

    public void setButtonIcon(int resourceId) {
        if (binding == null) {
            return;
        }
        binding.fab.setImageResource(resourceId);
    }

    public FragmentNavigator getFragmentNavigator() {
        return fragmentNavigator;
    }

    /**
     * Sets the preference to true and persists it; LocationPermissions calls this once fine
     * location is held.
     */
    void enableAutoSwitchForSpeed() {
        AppPreference.AUTO_SWITCH_MODE_FOR_SPEED.setValueAndPersist(Boolean.TRUE, Boolean.class, true);
    }

    public void requestLocationPermission() {
        LocationPermissions.requestLocation(this);
    }

    void showActionNotAllowed() {
        toaster.showMessageResource(R.string.action_not_allowed);
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer consumes the press; otherwise a BackHandler fragment
        // returning false consumes it; only then does the default pop or finish run.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Fragment currentFragment = fragmentNavigator.getCurrentFragment();
            if (currentFragment instanceof BackHandler
                    && !((BackHandler) currentFragment).canGoBack()) {
                return;
            }

            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its indicator; skipped once the toggle is gone.
        if (drawerToggle == null) {
            return;
        }
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because the listeners and subscriptions set up later read the
        // injected fields.
        MyApp.getComponent().inject(this);
        startMainService();
        // The navigator must exist before the first fragment is placed below and before
        // handleIntent runs.
        setupNavigator();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // On recreation the fragment manager restores its own fragments, so adding
        // ContactsFragment again would duplicate it.
        if (savedInstanceState == null) {
            fragmentNavigator.replace(new ContactsFragment());
        }

        drawerToggle = new ActionBarDrawerToggle(this,
                binding.drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            // Hides the keyboard whenever the drawer opens.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                KeyboardUtils.hideKeyboard(MainActivity.this);
            }
        };
        binding.drawerLayout.addDrawerListener(drawerToggle);
        // Sets the indicator for a back stack that may have been restored along with the activity.
        updateDrawerLock();

        // A tap forwards only to a current fragment that implements AddActionListener; with any
        // other fragment it does nothing.
        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment currentFragment = fragmentNavigator.getCurrentFragment();
                if (currentFragment != null && currentFragment instanceof AddActionListener) {
                    ((AddActionListener) currentFragment).onVoiceCommand();
                }
            }
        });
        binding.fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press starts recognition through HandsFreeService whatever screen is
                // showing.
                recognitionController.startRecognition();
                return true;
            }
        });

        binding.navigationView.setNavigationItemSelectedListener(this);

        // Handles the launching intent; later intents for a running instance arrive through
        // onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
        drawerToggle = null;
        // Covers destruction without a finishing pause, such as recreate() after a night-mode
        // change, where onPause left the subscriptions running.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.debug(keyCode, event);
        // Volume keys are consumed here and routed to the volume controller; returning true stops
        // further dispatch of the key.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeController.adjustVolume(AudioManager.ADJUST_RAISE);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeController.adjustVolume(AudioManager.ADJUST_LOWER);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the home item. When its indicator is disabled
        // it passes, and home falls through to onBackPressed as an up action.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startListening in onResume, so the shared MicState reports listening only
        // while this activity is in the foreground.
        micState.stopListening();
        // Subscriptions outlive ordinary pauses so finish events can still close a backgrounded
        // activity; they end here only when it is finishing.
        if (isFinishing()) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs after state restore so the indicator matches whether the drawer was left open.
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only location results are routed here, and request code 0 is the only one acted on.
        LocationPermissions.onLocationPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        micState.startListening();
        // A non-null set means this instance already subscribed on an earlier resume; subscribing
        // again would run every handler twice.
        if (subscriptions != null) {
            return;
        }
        subscriptions = new CompositeSubscription();

        // distinctUntilChanged calls setVolumeControlStream only when the value changes; for
        // example, emissions 3, 3, 0 give two calls.
        volumeController.observeStream()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManagedSubscriber<Integer>() {

                    @Override
                    public void onNext(Integer stream) {
                        setVolumeControlStream(stream);
                    }
                });
        // retry(15) resubscribes after up to 15 errors before onError logs. Work is subscribed on
        // the io scheduler, and only FINISH_FLAG messages finish the activity.
        callerEvents.observeFinish()
                .retry(15L)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String message) {
                        return message.equals("FINISH_FLAG");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManagedSubscriber<String>() {
                    @Override
                    public void onNext(String flag) {
                        finish();
                    }
                });


        // skip(1) ignores the first emission. debounce folds changes less than 200 ms apart into
        // one recreate: toggles at 0 and 150 ms recreate once, about 350 ms after the first.
        AppPreference.NIGHT_MODE.observeChanges()
                .skip(1)
                .debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManagedSubscriber<AppPreference>() {
                    @Override
                    public void onNext(AppPreference ap) {
                        recreate();
                    }
                });
        // Drops the empty string that signalFinish sends after the flag.
        finishEvents.events.filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String message) {
                return "FINISH_FLAG".equals(message);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManagedSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        finish();
                    }
                });
    }

    /**
     * Registers itself in subscriptions on construction, so subscriptions must be non-null then;
     * onResume creates it before any subscriber. It removes itself on onCompleted(), and on error after
     * logging.
     */
    protected abstract class ManagedSubscriber<T> extends Subscriber<T> {

        protected ManagedSubscriber() {
            subscriptions.add(this);
        }

        @Override
        public void onCompleted() {
            subscriptions.remove(this);
        }

        @Override
        public void onError(Throwable e) {
            AppLog.logException(e);
            subscriptions.remove(this);
        }
    }

}
