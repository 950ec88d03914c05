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

/**
 * Injection entry points. Each method fills the members of the instance passed in, using the
 * wiring in DaggerAppComponent.
 */
public interface AppComponent {

    void injectMainActivity(MainActivity mainActivity);

    void injectSearchStartActivity(SearchStartActivity searchStartActivity);

    void injectVolumeChangeReceiver(VolumeChangeReceiver volumeChangeReceiver);

    /**
     * injectAction and the other overloaded names are resolved from the argument's compile-time
     * type. A variable declared as a supertype therefore reaches the supertype's method.
     */
    void injectAction(AudioVolumeController audioVolumeController);

    /**
     * Despite the name, this fills a Contact instance.
     */
    void injectSpeech(Contact contact);

    void injectAction(CallLogLoader callLogLoader);

    void injectEvent(PhoneTypeLoader phoneTypeLoader);

    void injectPhoneCallReceiver(PhoneCallReceiver phoneCallReceiver);

    void injectAction(CallInitiator callInitiator);

    void injectAction(WakeLockManager wakeLockManager);

    void injectAction(LocationTracker locationTracker);

    void injectAction(ForegroundNotifier foregroundNotifier);

    void injectAction(CommandListScreen commandListScreen);

    void injectCallFlowOther(PseudonymsScreen pseudonymsScreen);

    void injectCallFlowOther(ContactsFragment contactsFragment);

    void injectPhone(SettingsFragment settingsFragment);

    /**
     * MyApp iterates AppPreference.values(), so every constant is a separate instance that can be
     * passed here.
     */
    void injectAction(AppPreference appPreference);

    void injectAction(ViewBinder viewBinder);

    void injectPhone(PhoneNumbers phoneNumbers);

    /**
     * In DaggerAppComponent, this method and injectAction(LocationTracker) leave the instance
     * unchanged.
     */
    void injectAction(TtsManager ttsManager);

    void injectAction(SearchPresenter searchPresenter);

    void injectAction(MapLauncher mapLauncher);

    /**
     * Accepts any BaseCommand by its static type. The command-specific methods below are separate
     * methods with their own names.
     */
    void injectEvent(BaseCommand baseCommand);

    void injectPhone(ContactSearchCommand contactSearchCommand);

    void injectHistory(PhoneCallCommand phoneCallCommand);

    void injectProfile(NameExtractCommand nameExtractCommand);

    void injectLog(ContactDialCommand contactDialCommand);

    void injectSettings(WhatsAppCallCommand whatsAppCallCommand);

    /**
     * MainService takes the largest set of dependencies, sixteen providers.
     */
    void injectMainService(MainService mainService);
}
