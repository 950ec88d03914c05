/*
 * Builds the app's shared objects from the single Application it holds. The factory classes in
 * this package call these methods, and each method creates a new instance on every call without
 * caching anything. Several builders take other built objects, so the chain runs from
 * ConnectionMonitor to AudioVolumeController and ContactsRepository, and on to SoundPlayer,
 * SpeechRecognitionManager and TtsManager; separately, PhoneTypeLoader feeds ContactRepository.
 * Whether instances are shared depends entirely on how callers keep and pass the results.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.example.denis.contactsearch.activity.FinishEvents;
import com.example.denis.contactsearch.activity.MicState;
import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.audio.ReadySignal;
import com.example.denis.contactsearch.audio.SoundPlayer;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.caller.CallStateHolder;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.connection.ContactsRepository;
import com.example.denis.contactsearch.db.PseudonymDatabaseHelper;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.location.LocationTracker;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.command.MapLauncher;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.power.WakeLockManager;
import com.example.denis.contactsearch.model2.Pseudonym;
import com.example.denis.contactsearch.model2.PseudonymDeleteResolver;
import com.example.denis.contactsearch.model2.PseudonymGetResolver;
import com.example.denis.contactsearch.model2.PseudonymPutResolver;
import com.example.denis.contactsearch.speech.SpeechRecognitionManager;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.contacts.PhoneTypeLoader;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.ui.RecognitionState;
import com.example.denis.contactsearch.speech2.TtsManager;
import com.example.denis.contactsearch.adapters.Toaster;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;

public class AppModule {
    /**
     * Set once in the constructor and never checked for null; the getters,
     * provideSharedPreferences, provideStorIOSQLite and provideBehaviorCache read this field
     * rather than a parameter.
     */
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    Application getApplication() {
        return application;
    }

    Context getApplicationContext() {
        return application.getApplicationContext();
    }

    /**
     * Hands ConnectionMonitor the application context rather than the Application argument itself;
     * this object is the root input for the audio, repository and speech builders below.
     */
    ConnectionMonitor provideContactsResolver(Application application) {
        return new ConnectionMonitor(application.getApplicationContext());
    }

    LocationTracker provideContentHelper(Context context) {
        return new LocationTracker(context);
    }

    /**
     * Returns the application's default preference file; the same kind of object is what
     * provideSettingsService expects as its argument.
     */
    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    SearchPresenter providePermissionsChecker(Application application) {
        return new SearchPresenter(application);
    }

    Resources provideResources(Application application) {
        return application.getResources();
    }

    HeadsetReceiver provideAnalytics() {
        return new HeadsetReceiver();
    }

    MicState provideMainNavigator() {
        return new MicState();
    }

    CallInitiator provideCallerIdentifier() {
        return new CallInitiator();
    }

    CallStateHolder provideCallerInfoFetcher() {
        return new CallStateHolder();
    }

    PhoneTypeLoader provideStore() {
        return new PhoneTypeLoader();
    }

    RecognitionState provideSettings() {
        return  new RecognitionState();
    }

    /**
     * Each call creates a new PseudonymDatabaseHelper and a new StorIOSQLite over it, and
     * registers one type mapping so Pseudonym objects are written, read and deleted through the
     * three resolvers; calling this twice yields two separate helper and StorIOSQLite instances.
     */
    StorIOSQLite provideStorIOSQLite() {
        return DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(new PseudonymDatabaseHelper(application))
                .addTypeMapping(Pseudonym.class, SQLiteTypeMapping.<Pseudonym>builder()
                        .putResolver(new PseudonymPutResolver())
                        .getResolver(new PseudonymGetResolver())
                        .deleteResolver(new PseudonymDeleteResolver())
                        .build()
                ).build();
    }

    CallLogLoader provideLogger() {
        return new CallLogLoader();
    }

    MapLauncher provideTracker() {
        return new MapLauncher();
    }

    ReadySignal provideRingtones() {
        return new ReadySignal();
    }

    /**
     * When callers pass one ConnectionMonitor here and to provideContactsRepository and
     * provideContactsLoader, all three consumers work against the same monitor.
     */
    AudioVolumeController provideAudioPlayer(Application application, ConnectionMonitor contactsResolver) {
        return new AudioVolumeController(application,  contactsResolver);
    }

    ContactsRepository provideContactsRepository(ConnectionMonitor contactsResolver) {
        return new ContactsRepository(contactsResolver);
    }

    /**
     * Passes the application context, the literal 2 unchanged as the second constructor argument,
     * and the volume controller to SoundPlayer.
     */
    SoundPlayer provideSoundPlayer(Application application, AudioVolumeController audioPlayer) {
        return new SoundPlayer(application.getApplicationContext(),
                2, audioPlayer);
    }

    /**
     * Contact.class gives the generic repository its element type at runtime; the stored
     * application field, not a parameter, supplies the context.
     */
    ContactRepository<Contact> provideBehaviorCache(
            PhoneTypeLoader store) {
        return new ContactRepository<>(Contact.class, application, store);
    }

    BackupManager provideBackupManager(Context context) {
        return new BackupManager(context);
    }

    /**
     * Builds a SpeechRecognitionManager but returns it as SpeechRecognizer2, so callers only see
     * it through that declared type.
     */
    SpeechRecognizer2 provideContactsLoader( Application application,
                                             ConnectionMonitor connectionMonitor,
                                             ContactsRepository contactsRepository){
        return new SpeechRecognitionManager(application, connectionMonitor, contactsRepository);
    }

    Toaster provideNotifier(Application application) {
        return new Toaster(application);
    }

    /**
     * TtsManager receives the same kinds of collaborators as the other audio and speech builders:
     * the volume controller and the contacts repository.
     */
    TtsManager provideTtsManager(Application application, AudioVolumeController audioPlayer,
                                 ContactsRepository contactsRepository){
        return new TtsManager(application, audioPlayer, contactsRepository);
    }

    WakeLockManager provideDispatcher() {
        return new WakeLockManager();
    }

    /**
     * HandsFreeService is given whatever SharedPreferences the caller passes, usually the one
     * returned by provideSharedPreferences.
     */
    HandsFreeService provideSettingsService(SharedPreferences preferences) {
        return new HandsFreeService(preferences);
    }

    FinishEvents provideContactsActivityHelper() {
        return new FinishEvents();
    }
}
