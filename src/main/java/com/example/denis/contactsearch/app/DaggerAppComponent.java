/*
 * Implements AppComponent by wiring module-backed providers into one MembersInjector per
 * injectable type. The constructor runs initialize once, which builds every provider and injector
 * in dependency order from the single AppModule held by Builder. Most providers are wrapped in
 * DoubleCheck, so each binding is created on its first get() and then reused for the life of the
 * component. Each inject or injectMembers method only forwards its argument to the matching stored
 * injector, or to the library's no-op injector. All wiring happens at build time, while creating
 * the bindings waits until an injection first asks for them.
 */
package com.example.denis.contactsearch.app;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.example.denis.contactsearch.activity.FinishEvents;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.MainActivity_MembersInjector;
import com.example.denis.contactsearch.activity.MicState;
import com.example.denis.contactsearch.activity.SearchStartActivity;
import com.example.denis.contactsearch.activity.SearchStartActivityMembersInjector;
import com.example.denis.contactsearch.audio.AudioMembersInjector;
import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.audio.ReadySignal;
import com.example.denis.contactsearch.audio.SoundPlayer;
import com.example.denis.contactsearch.audio.VolumeChangeReceiver;
import com.example.denis.contactsearch.audio.VolumeChangeReceiverMembersInjector;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.caller.CallInitiatorMembersInjector;
import com.example.denis.contactsearch.caller.CallStateHolder;
import com.example.denis.contactsearch.caller.PhoneCallReceiver;
import com.example.denis.contactsearch.caller.PhoneCallReceiverMembersInjector;
import com.example.denis.contactsearch.command.BaseCommand;
import com.example.denis.contactsearch.command.BaseCommandMembersInjector;
import com.example.denis.contactsearch.command.ContactDialCommand;
import com.example.denis.contactsearch.command.ContactDialCommandMembersInjector;
import com.example.denis.contactsearch.command.ContactSearchCommand;
import com.example.denis.contactsearch.command.ContactSearchCommand_MembersInjector;
import com.example.denis.contactsearch.command.MapLauncher;
import com.example.denis.contactsearch.command.MapLauncherMembersInjector;
import com.example.denis.contactsearch.command.NameExtractCommand;
import com.example.denis.contactsearch.command.NameExtractCommand_MembersInjector;
import com.example.denis.contactsearch.command.PhoneCallCommand;
import com.example.denis.contactsearch.command.PhoneCallCommand_MembersInjector;
import com.example.denis.contactsearch.command.WhatsAppCallCommand;
import com.example.denis.contactsearch.command.WhatsAppCallCommandMembersInjector;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.command.presenter.SearchPresenterMembersInjector;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.connection.ContactsRepository;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.contacts.CallLogLoaderFactory;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.contacts.PhoneTypeLoader;
import com.example.denis.contactsearch.contacts.PhoneTypeLoaderFactory;
import com.example.denis.contactsearch.location.LocationTracker;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.model.ContactMembersInjector;
import com.example.denis.contactsearch.notification.ForegroundNotifier;
import com.example.denis.contactsearch.notification.ForegroundNotifier_MembersInjector;
import com.example.denis.contactsearch.power.WakeLockManager;
import com.example.denis.contactsearch.power.WakeLockManagerMembersInjector;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.preference.AppPreferenceInjector;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.service.MainService;
import com.example.denis.contactsearch.service.MainService_MembersInjector;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.speech2.TtsManager;
import com.example.denis.contactsearch.ui.ContactsFragment;
import com.example.denis.contactsearch.ui.ContactsFragment_MembersInjector;
import com.example.denis.contactsearch.ui.RecognitionState;
import com.example.denis.contactsearch.ui.SettingsFragment;
import com.example.denis.contactsearch.ui.SettingsFragment_MembersInjector;
import com.example.denis.contactsearch.ui.pseudonyms.CommandListScreen;
import com.example.denis.contactsearch.ui.pseudonyms.CommandListScreenInjector;
import com.example.denis.contactsearch.ui.pseudonyms.PseudonymsScreen;
import com.example.denis.contactsearch.ui.pseudonyms.PseudonymsScreenInjector;
import com.example.denis.contactsearch.adapters.PhoneNumbers;
import com.example.denis.contactsearch.adapters.PhoneNumbersInjector;
import com.example.denis.contactsearch.adapters.Toaster;
import com.example.denis.contactsearch.adapters.ViewBinder;
import com.example.denis.contactsearch.adapters.ViewBinderInjector;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * The root binding, from appModule.getApplication(). Many later create calls read it, so it must
   * be assigned first.
   */
  private Provider<Application> applicationProvider;

  /**
   * ConnectionMonitor binding built from the Application. The audio controller, the speech
   * recognizer, the repository and every command injector depend on it.
   */
  private Provider<ConnectionMonitor> contactsResolverProvider;

  private Provider<AudioVolumeController> audioPlayerProvider;

  private Provider<SoundPlayer> soundPlayerProvider;

  private Provider<SharedPreferences> preferencesProvider;

  private Provider<HandsFreeService> handsFreeServiceProvider;

  private Provider<MicState> micStateProvider;

  private Provider<SearchPresenter> searchPresenterProvider;

  private Provider<CallInitiator> callerProvider;

  private Provider<Toaster> toasterProvider;

  private Provider<ContactsRepository> contactsRepositoryProvider;

  private Provider<SpeechRecognizer2> speechRecognizerProvider;

  private Provider<FinishEvents> finishEventsProvider;

  private MembersInjector<MainActivity> mainActivityInjector;

  private Provider<PhoneTypeLoader> storeProvider;

  /**
   * ContactRepository<Contact> built over the PhoneTypeLoader binding. The fragment, the service,
   * the call-log loader and several command injectors share it.
   */
  private Provider<ContactRepository<Contact>> contactRepositoryProvider;

  private Provider<RecognitionState> recognitionStateProvider;

  private Provider<CallLogLoader> callLogLoaderProvider;

  private MembersInjector<ContactsFragment> contactsFragmentInjector;

  private Provider<HeadsetReceiver> headsetReceiverProvider;

  private Provider<TtsManager> ttsManagerProvider;

  private Provider<CallStateHolder> callStateHolderProvider;

  /**
   * StorIOSQLite binding, read by the service, the search presenter injector and both screens in
   * the pseudonyms package.
   */
  private Provider<StorIOSQLite> storIOProvider;

  private Provider<Context> contextProvider;

  private Provider<BackupManager> backupManagerProvider;

  private Provider<LocationTracker> locationTrackerProvider;

  private MembersInjector<MainService> mainServiceInjector;

  private MembersInjector<ViewBinder> viewBinderInjector;

  private Provider<ReadySignal> readySignalProvider;

  private MembersInjector<AudioVolumeController> audioVolumeControllerInjector;

  private Provider<WakeLockManager> wakeLockManagerProvider;

  private MembersInjector<BaseCommand> baseCommandInjector;

  private MembersInjector<ContactSearchCommand> contactSearchCommandInjector;

  private MembersInjector<WhatsAppCallCommand> whatsAppCallCommandInjector;

  private MembersInjector<PhoneNumbers> phoneNumbersInjector;

  private Provider<Resources> resourcesProvider;

  private MembersInjector<Contact> contactInjector;

  private MembersInjector<SettingsFragment> settingsFragmentInjector;

  private MembersInjector<AppPreference> appPreferenceInjector;

  private MembersInjector<VolumeChangeReceiver> volumeChangeReceiverInjector;

  private MembersInjector<CallInitiator> callInitiatorInjector;

  private MembersInjector<SearchStartActivity> searchStartActivityInjector;

  private MembersInjector<PhoneCallReceiver> phoneCallReceiverInjector;

  private MembersInjector<PhoneTypeLoader> phoneTypeLoaderInjector;

  private MembersInjector<ForegroundNotifier> foregroundNotifierInjector;

  private MembersInjector<SearchPresenter> searchPresenterInjector;

  private MembersInjector<PseudonymsScreen> pseudonymsScreenInjector;

  private MembersInjector<CommandListScreen> commandListScreenInjector;

  private MembersInjector<CallLogLoader> callLogLoaderInjector;

  private MembersInjector<MapLauncher> mapLauncherInjector;

  private Provider<MapLauncher> mapLauncherProvider;

  private MembersInjector<NameExtractCommand> nameExtractCommandInjector;

  private MembersInjector<ContactDialCommand> contactDialCommandInjector;

  private MembersInjector<WakeLockManager> wakeLockManagerInjector;

  private MembersInjector<PhoneCallCommand> phoneCallCommandInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked appModule; the
   * assert has no effect when assertions are disabled.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * The only way to construct the component: setAppModule must be called before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order here matters. Each create call captures the current value of the provider fields it
   * receives, so a field read before it is assigned is captured as null. For example, moving the
   * wakeLockManagerProvider assignment below baseCommandInjector would hand that injector null in
   * place of a provider. Nothing is resolved here; DoubleCheck defers each module call until some
   * injection first calls get().
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider stores the first get() result and returns it afterwards, so this yields
    // one Application for the life of the component. The same holds for every DoubleCheck-wrapped
    // provider below.
    this.applicationProvider =
        DoubleCheck.provider(AppModuleProvideApplicationFactory.create(builder.appModule));

    // Needs applicationProvider, so it follows it. The Application is resolved only when the
    // ConnectionMonitor is first requested.
    this.contactsResolverProvider =
        DoubleCheck.provider(ProvideContactsResolverFactory.create(builder.appModule, applicationProvider));

    // Built from the Application and the ConnectionMonitor. Its first get() also resolves both of
    // those bindings if they are not cached yet.
    this.audioPlayerProvider =
        DoubleCheck.provider(
            ProvideAudioPlayerFactory.create(
                builder.appModule, applicationProvider, contactsResolverProvider));

    // SoundPlayer depends on the audio controller, so it comes after it. Resolving it builds the
    // whole chain upward from the Application.
    this.soundPlayerProvider =
        DoubleCheck.provider(
            ProvideAudioRecorderFactory.create(
                builder.appModule, applicationProvider, audioPlayerProvider));

    this.preferencesProvider =
        DoubleCheck.provider(ProvideSharedPreferencesFactory.create(builder.appModule));

    // HandsFreeService is built from SharedPreferences, which is why preferencesProvider is
    // assigned just above.
    this.handsFreeServiceProvider =
        DoubleCheck.provider(
            ProvideSettingsServiceFactory.create(builder.appModule, preferencesProvider));

    this.micStateProvider = DoubleCheck.provider(ProvideMainNavigatorFactory.create(builder.appModule));

    // SearchPresenter instances here come from the module with only the Application. Separately,
    // searchPresenterInjector fills a SearchPresenter passed to inject with Context and
    // StorIOSQLite.
    this.searchPresenterProvider =
        DoubleCheck.provider(
            ProvidePermissionsCheckerFactory.create(builder.appModule, applicationProvider));

    this.callerProvider =
        DoubleCheck.provider(ProvideCallerIdentifierFactory.create(builder.appModule));

    // AppModuleProvideRepositoryFactory calls appModule.provideNotifier. The cached Toaster is
    // shared by every injector that receives toasterProvider.
    this.toasterProvider =
        DoubleCheck.provider(
            AppModuleProvideRepositoryFactory.create(builder.appModule, applicationProvider));

    // The only Provider field not passed through DoubleCheck.provider; the factory result is stored as it is.
    this.contactsRepositoryProvider =
        ProvideContactsRepositoryFactory.create(builder.appModule, contactsResolverProvider);

    // Wrapped in DoubleCheck, so AppProvidesFactory runs once even though one of its inputs, the
    // repository provider, is uncached.
    this.speechRecognizerProvider =
        DoubleCheck.provider(
            AppProvidesFactory.create(
                builder.appModule,
                applicationProvider,
                contactsResolverProvider,
                contactsRepositoryProvider));

    this.finishEventsProvider =
        DoubleCheck.provider(ProvideContactsActivityHelperFactory.create(builder.appModule));

    // MainActivity is wired with nine providers, all assigned above; the argument order must match
    // the parameters of MainActivity_MembersInjector.create.
    this.mainActivityInjector =
        MainActivity_MembersInjector.create(
            soundPlayerProvider,
            audioPlayerProvider,
            handsFreeServiceProvider,
            micStateProvider,
            searchPresenterProvider,
            callerProvider,
            toasterProvider,
            speechRecognizerProvider,
            finishEventsProvider);

    this.storeProvider = DoubleCheck.provider(ProvideStoreFactory.create(builder.appModule));

    // Depends on storeProvider, assigned on the line above. Resolving it first resolves the
    // PhoneTypeLoader binding.
    this.contactRepositoryProvider =
        DoubleCheck.provider(
            ProvideBehaviorCacheFactory.create(builder.appModule, storeProvider));

    this.recognitionStateProvider =
        DoubleCheck.provider(ProvideSettingsFactory.create(builder.appModule));

    this.callLogLoaderProvider =
        DoubleCheck.provider(ProvideLoggerFactory.create(builder.appModule));

    // Among ContactsFragment's eight providers are recognitionStateProvider and
    // callLogLoaderProvider, which is why those two are assigned just above.
    this.contactsFragmentInjector =
        ContactsFragment_MembersInjector.create(
            toasterProvider,
            contactRepositoryProvider,
            searchPresenterProvider,
            speechRecognizerProvider,
            callerProvider,
            recognitionStateProvider,
            handsFreeServiceProvider,
            callLogLoaderProvider);

    this.headsetReceiverProvider =
        DoubleCheck.provider(ProvideAnalyticsFactory.create(builder.appModule));

    // AppModuleProvidePresenterFactory supplies the TtsManager. DoubleCheck makes its
    // providePresenter run once, so the uncached repository is fetched for it only once.
    this.ttsManagerProvider =
        DoubleCheck.provider(
            AppModuleProvidePresenterFactory.create(
                builder.appModule,
                applicationProvider,
                audioPlayerProvider,
                contactsRepositoryProvider));

    this.callStateHolderProvider =
        DoubleCheck.provider(ProvideCallerInfoFetcherFactory.create(builder.appModule));

    this.storIOProvider = DoubleCheck.provider(StorIOFactory.create(builder.appModule));

    // A Context binding separate from applicationProvider. backupManagerProvider and
    // locationTrackerProvider below need it, so it must come before them.
    this.contextProvider = DoubleCheck.provider(AppModuleProvideContextFactory.create(builder.appModule));

    this.backupManagerProvider =
        DoubleCheck.provider(
            ProvideBackupManagerFactory.create(builder.appModule, contextProvider));

    // LocationTracker instances come from the module here, while inject(LocationTracker) does
    // nothing. Values from this provider reach the service through mainServiceInjector.
    this.locationTrackerProvider =
        DoubleCheck.provider(
            ProvideContentHelperFactory.create(builder.appModule, contextProvider));

    // Sixteen providers, the most of any injector. Every one must already be assigned, which is
    // why the service is wired after the Context, backup and location bindings.
    this.mainServiceInjector =
        MainService_MembersInjector.create(
            headsetReceiverProvider,
            handsFreeServiceProvider,
            contactsResolverProvider,
            speechRecognizerProvider,
            searchPresenterProvider,
            ttsManagerProvider,
            audioPlayerProvider,
            callerProvider,
            soundPlayerProvider,
            contactsRepositoryProvider,
            callLogLoaderProvider,
            contactRepositoryProvider,
            callStateHolderProvider,
            storIOProvider,
            backupManagerProvider,
            locationTrackerProvider);

    // Members injectors are assigned straight from create, without DoubleCheck.provider.
    this.viewBinderInjector = ViewBinderInjector.create(applicationProvider);

    // Assigned before audioVolumeControllerInjector and volumeChangeReceiverInjector, its only two
    // consumers.
    this.readySignalProvider =
        DoubleCheck.provider(AppModuleProvideAudioFactory.create(builder.appModule));

    // Fills an AudioVolumeController handed to inject, using five providers other than the two
    // that audioPlayerProvider is built from.
    this.audioVolumeControllerInjector =
        AudioMembersInjector.create(
            micStateProvider,
            handsFreeServiceProvider,
            headsetReceiverProvider,
            callStateHolderProvider,
            readySignalProvider);

    // Must come before baseCommandInjector and every command injector below, which take it as
    // their fourth argument, and before callInitiatorInjector, which takes it third.
    this.wakeLockManagerProvider =
        DoubleCheck.provider(ProvideDispatcherFactory.create(builder.appModule));

    // These seven providers, in this order, open the argument list of every command injector
    // below.
    this.baseCommandInjector =
        BaseCommandMembersInjector.create(
            speechRecognizerProvider,
            ttsManagerProvider,
            contextProvider,
            wakeLockManagerProvider,
            finishEventsProvider,
            contactsResolverProvider,
            headsetReceiverProvider);

    // Adds seven command-specific providers after the shared seven. whatsAppCallCommandInjector
    // below receives the same fourteen in the same order.
    this.contactSearchCommandInjector =
        ContactSearchCommand_MembersInjector.create(
            speechRecognizerProvider,
            ttsManagerProvider,
            contextProvider,
            wakeLockManagerProvider,
            finishEventsProvider,
            contactsResolverProvider,
            headsetReceiverProvider,
            contactRepositoryProvider,
            applicationProvider,
            callStateHolderProvider,
            callerProvider,
            handsFreeServiceProvider,
            storeProvider,
            micStateProvider);

    this.whatsAppCallCommandInjector =
        WhatsAppCallCommandMembersInjector.create(
            speechRecognizerProvider,
            ttsManagerProvider,
            contextProvider,
            wakeLockManagerProvider,
            finishEventsProvider,
            contactsResolverProvider,
            headsetReceiverProvider,
            contactRepositoryProvider,
            applicationProvider,
            callStateHolderProvider,
            callerProvider,
            handsFreeServiceProvider,
            storeProvider,
            micStateProvider);

    // Like viewBinderInjector, it needs only applicationProvider.
    this.phoneNumbersInjector = PhoneNumbersInjector.create(applicationProvider);

    // Resources derive from the Application and feed only contactInjector.
    this.resourcesProvider =
        DoubleCheck.provider(ProvideResourcesFactory.create(builder.appModule, applicationProvider));

    // Contact objects get only Resources, and each inject(Contact) call reuses the one cached
    // Resources value.
    this.contactInjector = ContactMembersInjector.create(resourcesProvider);

    // SettingsFragment needs the backup manager and the audio controller, both assigned earlier.
    this.settingsFragmentInjector =
        SettingsFragment_MembersInjector.create(backupManagerProvider, audioPlayerProvider);

    // AppPreference gets both the Application and the SharedPreferences binding that also backs
    // HandsFreeService.
    this.appPreferenceInjector =
        AppPreferenceInjector.create(applicationProvider, preferencesProvider);

    // All four inputs are DoubleCheck-wrapped, so every receiver injected shares the same
    // ReadySignal, SearchPresenter, CallInitiator and SoundPlayer instances.
    this.volumeChangeReceiverInjector =
        VolumeChangeReceiverMembersInjector.create(
            readySignalProvider, searchPresenterProvider, callerProvider, soundPlayerProvider);

    // This injector fills a CallInitiator passed to inject. callerProvider separately
    // supplies CallInitiator instances from the module.
    this.callInitiatorInjector =
        CallInitiatorMembersInjector.create(
            toasterProvider, handsFreeServiceProvider, wakeLockManagerProvider);

    // Matches the single-provider constructor of SearchStartActivityMembersInjector, so the
    // activity's toaster is the shared cached Toaster.
    this.searchStartActivityInjector =
        SearchStartActivityMembersInjector.create(toasterProvider);

    // PhoneCallReceiver reads only the cached CallStateHolder, the same one given to the commands
    // and the service.
    this.phoneCallReceiverInjector =
        PhoneCallReceiverMembersInjector.create(callStateHolderProvider);

    // The result is the MembersInjector used by injectMembers(PhoneTypeLoader); it needs only the
    // Context binding.
    this.phoneTypeLoaderInjector = PhoneTypeLoaderFactory.create(contextProvider);

    this.foregroundNotifierInjector =
        ForegroundNotifier_MembersInjector.create(callerProvider, recognitionStateProvider);

    this.searchPresenterInjector =
        SearchPresenterMembersInjector.createMembersInjector(contextProvider, storIOProvider);

    // Both screens in the pseudonyms package receive the same pair of providers: the shared
    // Toaster and the database binding.
    this.pseudonymsScreenInjector =
        PseudonymsScreenInjector.create(toasterProvider, storIOProvider);

    this.commandListScreenInjector =
        CommandListScreenInjector.create(toasterProvider, storIOProvider);

    // The result is the injector behind injectMembers(CallLogLoader). It needs the Application and
    // the contact repository built over the PhoneTypeLoader binding.
    this.callLogLoaderInjector =
        CallLogLoaderFactory.create(applicationProvider, contactRepositoryProvider);

    // Serves inject(MapLauncher) with Context and the shared Toaster.
    this.mapLauncherInjector =
        MapLauncherMembersInjector.create(contextProvider, toasterProvider);

    // Built from the module and passed only to nameExtractCommandInjector. mapLauncherInjector
    // above serves inject(MapLauncher).
    this.mapLauncherProvider =
        DoubleCheck.provider(ProvideTrackerFactory.create(builder.appModule));

    // Takes the shared seven plus mapLauncherProvider, so its MapLauncher comes from the module
    // and not through mapLauncherInjector.
    this.nameExtractCommandInjector =
        NameExtractCommand_MembersInjector.create(
            speechRecognizerProvider,
            ttsManagerProvider,
            contextProvider,
            wakeLockManagerProvider,
            finishEventsProvider,
            contactsResolverProvider,
            headsetReceiverProvider,
            mapLauncherProvider);

    // The widest command wiring: the fourteen providers of contactSearchCommandInjector, plus
    // callLogLoaderProvider at the end.
    this.contactDialCommandInjector =
        ContactDialCommandMembersInjector.create(
            speechRecognizerProvider,
            ttsManagerProvider,
            contextProvider,
            wakeLockManagerProvider,
            finishEventsProvider,
            contactsResolverProvider,
            headsetReceiverProvider,
            contactRepositoryProvider,
            applicationProvider,
            callStateHolderProvider,
            callerProvider,
            handsFreeServiceProvider,
            storeProvider,
            micStateProvider,
            callLogLoaderProvider);

    // Fills a WakeLockManager passed to inject, using Context only. The module-built instances
    // from wakeLockManagerProvider do not pass through it here.
    this.wakeLockManagerInjector = WakeLockManagerMembersInjector.create(contextProvider);

    // Takes exactly the seven providers of baseCommandInjector, so PhoneCallCommand gets no
    // bindings beyond the base set.
    this.phoneCallCommandInjector =
        PhoneCallCommand_MembersInjector.create(
            speechRecognizerProvider,
            ttsManagerProvider,
            contextProvider,
            wakeLockManagerProvider,
            finishEventsProvider,
            contactsResolverProvider,
            headsetReceiverProvider);
  }

  /**
   * Each method below makes a single forwarding call. A null argument is left to the target
   * injector, and SearchStartActivity's injector, for one, throws NullPointerException.
   */
  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(SearchStartActivity searchStartActivity) {
    searchStartActivityInjector.injectMembers(searchStartActivity);
  }

  @Override
  public void inject(VolumeChangeReceiver volumeChangeReceiver) {
    volumeChangeReceiverInjector.injectMembers(volumeChangeReceiver);
  }

  @Override
  public void inject(AudioVolumeController audioVolumeController) {
    audioVolumeControllerInjector.injectMembers(audioVolumeController);
  }

  @Override
  public void inject(Contact contact) {
    contactInjector.injectMembers(contact);
  }

  @Override
  public void injectMembers(CallLogLoader callLogLoader) {
    callLogLoaderInjector.injectMembers(callLogLoader);
  }

  @Override
  public void injectMembers(PhoneTypeLoader phoneTypeLoader) {
    phoneTypeLoaderInjector.injectMembers(phoneTypeLoader);
  }

  @Override
  public void inject(PhoneCallReceiver phoneCallReceiver) {
    phoneCallReceiverInjector.injectMembers(phoneCallReceiver);
  }

  @Override
  public void inject(CallInitiator callInitiator) {
    callInitiatorInjector.injectMembers(callInitiator);
  }

  @Override
  public void inject(WakeLockManager wakeLockManager) {
    wakeLockManagerInjector.injectMembers(wakeLockManager);
  }

  /**
   * MembersInjectors.noOp returns an injector that ignores its argument, so the LocationTracker
   * keeps whatever fields it already has.
   */
  @Override
  public void inject(LocationTracker locationTracker) {
    MembersInjectors.<LocationTracker>noOp().injectMembers(locationTracker);
  }

  @Override
  public void inject(ForegroundNotifier foregroundNotifier) {
    foregroundNotifierInjector.injectMembers(foregroundNotifier);
  }

  @Override
  public void inject(CommandListScreen commandListScreen) {
    commandListScreenInjector.injectMembers(commandListScreen);
  }

  @Override
  public void inject(PseudonymsScreen pseudonymsScreen) {
    pseudonymsScreenInjector.injectMembers(pseudonymsScreen);
  }

  @Override
  public void inject(ContactsFragment contactsFragment) {
    contactsFragmentInjector.injectMembers(contactsFragment);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    settingsFragmentInjector.injectMembers(settingsFragment);
  }

  @Override
  public void inject(AppPreference appPreference) {
    appPreferenceInjector.injectMembers(appPreference);
  }

  @Override
  public void inject(ViewBinder viewBinder) {
    viewBinderInjector.injectMembers(viewBinder);
  }

  @Override
  public void inject(PhoneNumbers phoneNumbers) {
    phoneNumbersInjector.injectMembers(phoneNumbers);
  }

  @Override
  public void inject(TtsManager ttsManager) {
    MembersInjectors.<TtsManager>noOp().injectMembers(ttsManager);
  }

  @Override
  public void inject(SearchPresenter searchPresenter) {
    searchPresenterInjector.injectMembers(searchPresenter);
  }

  @Override
  public void inject(MapLauncher mapLauncher) {
    mapLauncherInjector.injectMembers(mapLauncher);
  }

  /**
   * Reached only when the argument's static type is BaseCommand, and it forwards to
   * baseCommandInjector whatever the runtime class is.
   */
  @Override
  public void inject(BaseCommand baseCommand) {
    baseCommandInjector.injectMembers(baseCommand);
  }

  @Override
  public void inject(ContactSearchCommand contactSearchCommand) {
    contactSearchCommandInjector.injectMembers(contactSearchCommand);
  }

  @Override
  public void inject(PhoneCallCommand phoneCallCommand) {
    phoneCallCommandInjector.injectMembers(phoneCallCommand);
  }

  @Override
  public void inject(NameExtractCommand nameExtractCommand) {
    nameExtractCommandInjector.injectMembers(nameExtractCommand);
  }

  @Override
  public void inject(ContactDialCommand contactDialCommand) {
    contactDialCommandInjector.injectMembers(contactDialCommand);
  }

  @Override
  public void inject(WhatsAppCallCommand whatsAppCallCommand) {
    whatsAppCallCommandInjector.injectMembers(whatsAppCallCommand);
  }

  @Override
  public void inject(MainService mainService) {
    mainServiceInjector.injectMembers(mainService);
  }

  /**
   * Holds the single module until build. Calling build twice produces two independent components
   * with separate cached bindings.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // With no module set, the message reads com.example.denis.contactsearch.app.AppModule must
      // be set, since AppModule is in this package.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setAppModule(AppModule appModule) {
      // Rejects null at once with NullPointerException; a second call replaces the module set
      // earlier.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
