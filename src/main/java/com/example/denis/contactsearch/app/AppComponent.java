/*
 * Declares the injection entry points through which the app's objects receive their dependencies.
 * Each method takes an object that already exists, fills its fields and returns nothing.
 * DaggerAppComponent implements every method by handing the argument to one stored
 * MembersInjector, or to a no-op one. MyApp builds that implementation once and exposes it through
 * getComponent.
 */
package com.example.denis.contactsearch.app;

import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.SearchStartActivity;
import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.audio.VolumeChangeReceiver;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.caller.PhoneCallReceiver;
import com.example.denis.contactsearch.command.BaseCommand;
import com.example.denis.contactsearch.command.ContactDialCommand;
import com.example.denis.contactsearch.command.ContactSearchCommand;
import com.example.denis.contactsearch.command.MapLauncher;
import com.example.denis.contactsearch.command.NameExtractCommand;
import com.example.denis.contactsearch.command.PhoneCallCommand;
import com.example.denis.contactsearch.command.WhatsAppCallCommand;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.contacts.PhoneTypeLoader;
import com.example.denis.contactsearch.location.LocationTracker;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.notification.ForegroundNotifier;
import com.example.denis.contactsearch.power.WakeLockManager;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.service.MainService;
import com.example.denis.contactsearch.speech2.TtsManager;
import com.example.denis.contactsearch.ui.ContactsFragment;
import com.example.denis.contactsearch.ui.SettingsFragment;
import com.example.denis.contactsearch.ui.pseudonyms.CommandListScreen;
import com.example.denis.contactsearch.ui.pseudonyms.PseudonymsScreen;
import com.example.denis.contactsearch.adapters.PhoneNumbers;
import com.example.denis.contactsearch.adapters.ViewBinder;

public interface AppComponent {

    void inject(MainActivity mainActivity);

    void inject(SearchStartActivity searchStartActivity);

    /**
     * In DaggerAppComponent this receiver gets four cached bindings: the ready signal, the search
     * presenter, the call initiator and the sound player.
     */
    void inject(VolumeChangeReceiver volumeChangeReceiver);

    /**
     * inject and injectMembers are overloads resolved from the argument's compile-time
     * type. A variable declared as a supertype therefore reaches the supertype's method.
     */
    void inject(AudioVolumeController audioVolumeController);

    /**
     * Fills a Contact with the Resources binding only, through contactInjector.
     */
    void inject(Contact contact);

    /**
     * Uses the name injectMembers rather than inject, but DaggerAppComponent treats it like the
     * other overloads and forwards it to callLogLoaderInjector, so callers of CallLogLoader must
     * use this name.
     */
    void injectMembers(CallLogLoader callLogLoader);

    /**
     * Also named injectMembers; it forwards to phoneTypeLoaderInjector, which is built from the
     * Context binding alone.
     */
    void injectMembers(PhoneTypeLoader phoneTypeLoader);

    void inject(PhoneCallReceiver phoneCallReceiver);

    void inject(CallInitiator callInitiator);

    void inject(WakeLockManager wakeLockManager);

    void inject(LocationTracker locationTracker);

    void inject(ForegroundNotifier foregroundNotifier);

    void inject(CommandListScreen commandListScreen);

    void inject(PseudonymsScreen pseudonymsScreen);

    void inject(ContactsFragment contactsFragment);

    void inject(SettingsFragment settingsFragment);

    void inject(AppPreference appPreference);

    void inject(ViewBinder viewBinder);

    void inject(PhoneNumbers phoneNumbers);

    /**
     * In DaggerAppComponent, this method and inject(LocationTracker) leave the instance
     * unchanged.
     */
    void inject(TtsManager ttsManager);

    void inject(SearchPresenter searchPresenter);

    void inject(MapLauncher mapLauncher);

    /**
     * Accepts any BaseCommand by its static type. The command-specific overloads below are more
     * specific, so a command class passing itself reaches its own.
     */
    void inject(BaseCommand baseCommand);

    /**
     * In DaggerAppComponent, each command overload from here on is wired with the same first seven
     * providers, in the same order, that inject(BaseCommand) uses, followed by its own extras.
     */
    void inject(ContactSearchCommand contactSearchCommand);

    void inject(PhoneCallCommand phoneCallCommand);

    void inject(NameExtractCommand nameExtractCommand);

    void inject(ContactDialCommand contactDialCommand);

    void inject(WhatsAppCallCommand whatsAppCallCommand);

    /**
     * MainService has the widest wiring of any target: sixteen providers, including the database,
     * backup and location bindings.
     */
    void inject(MainService mainService);
}
