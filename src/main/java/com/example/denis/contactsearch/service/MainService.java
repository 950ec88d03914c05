/*
 * Runs as a long-lived Android service that links voice recognition, calling and hands-free
 * switching. onCreate receives its collaborators by injection, starts the connection monitor and
 * speech engine, and then builds Rx pipelines that react to recognizer states, bluetooth and
 * wired-headset connection, call state, preference changes, table changes and speed detection.
 * Most pipelines end in a ManagedSubscriber, which joins the shared CompositeSubscription so that
 * releaseResources can cut them all at once. onStartCommand turns intent actions named after
 * VoiceAction constants into recognition starts or mode changes, and every path returns
 * START_STICKY.
 */
package com.example.denis.contactsearch.service;

import android.app.Service;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.VoiceAction;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.adapters.PhoneNumbers;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.audio.AudioVolumeController;
import com.example.denis.contactsearch.audio.SoundPlayer;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.caller.CallStateHolder;
import com.example.denis.contactsearch.caller.PhoneCallReceiver;
import com.example.denis.contactsearch.command.presenter.SearchPresenter;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.connection.ContactsRepository;
import com.example.denis.contactsearch.contacts.CallLogLoader;
import com.example.denis.contactsearch.contacts.ContactRepository;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.location.LocationTracker;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.notification.ForegroundNotifier;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.speech.recognition.RecognizerState;
import com.example.denis.contactsearch.speech.recognition.SpeechRecognizer2;
import com.example.denis.contactsearch.speech2.TtsManager;
import com.pushtorefresh.storio.sqlite.Changes;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.subscriptions.CompositeSubscription;

public class MainService extends Service
{

    /**
     * These fields are package-private so the members injector in the same package can assign
     * them. They are all null until the inject call in onCreate.
     */
    HandsFreeService modeController;
    ConnectionMonitor bluetoothState;
    SpeechRecognizer2 speechRecognizer;
    SearchPresenter searchPresenter;
    TtsManager textToSpeech;
    AudioVolumeController audioController;
    CallInitiator callInitiator;
    SoundPlayer soundPlayer;
    ContactsRepository contactsRepository;
    CallLogLoader callLogLoader;
    ContactRepository<Contact> contactRepository;
    CallStateHolder phoneStateProvider;
    StorIOSQLite storage;
    BackupManager backupManager;
    HeadsetReceiver headsetReceiver;
    LocationTracker carModeDetector;
    /**
     * Created in onCreate once the service exists as a Context, and released in releaseResources.
     */
    private ForegroundNotifier notificationHelper;
    /**
     * Must be created before any ManagedSubscriber is constructed, because that constructor adds
     * itself to this composite.
     */
    private CompositeSubscription subscriptions;


    /**
     * The service cannot be bound. Clients reach it only through startService intents handled in
     * onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        AppLog.debug();
        // This has to come first. Every ManagedSubscriber built below calls subscriptions.add in
        // its constructor and would throw a NullPointerException on a null field.
        subscriptions = new CompositeSubscription();

        // Fills the injected fields. The start and initialize calls below depend on them.
        MyApp.getComponent().inject(this);
        bluetoothState.start();
        textToSpeech.initialize();
        // States are delivered on the main thread. BEGINNING stops any speech in progress before
        // listening starts.
        speechRecognizer.getStates()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ManagedSubscriber<RecognizerState>()
                        {
                            @Override
                            public void onCompleted()
                            {

                            }

                            @Override
                            public void onNext(final RecognizerState recognizerState)
                            {
                                if (recognizerState == RecognizerState.BEGINNING)
                                {
                                    textToSpeech.stop();
                                    // first() takes only the current connection state and then
                                    // completes. The ready cue plays only while a bluetooth device
                                    // is connected.
                                    bluetoothState.observeState()
                                                  .first()
                                                  .subscribe(new Subscriber<ConnectionMonitor.ConnectionState>()
                                                  {
                                                      @Override
                                                      public void onCompleted()
                                                      {

                                                      }

                                                      @Override
                                                      public void onError(Throwable throwable)
                                                      {
                                                          AppLog.logException(throwable);
                                                      }

                                                      @Override
                                                      public void onNext(ConnectionMonitor.ConnectionState state)
                                                      {
                                                          if (state == ConnectionMonitor.ConnectionState.CONNECT)
                                                          {
                                                              soundPlayer.playReadyRecognize();
                                                          }
                                                      }
                                                  });
                                    return;
                                }
                                // A failed recognition plays the fail cue under the same bluetooth
                                // check. Any other state is ignored here.
                                if (recognizerState == RecognizerState.COMPLETED_ERROR)
                                {
                                    bluetoothState.observeState()
                                                  .first()
                                                  .subscribe(new Subscriber<ConnectionMonitor.ConnectionState>()
                                                  {
                                                      @Override
                                                      public void onCompleted()
                                                      {

                                                      }

                                                      @Override
                                                      public void onError(Throwable throwable)
                                                      {
                                                          AppLog.logException(throwable);
                                                      }

                                                      @Override
                                                      public void onNext(ConnectionMonitor.ConnectionState state)
                                                      {
                                                          if (state == ConnectionMonitor.ConnectionState.CONNECT)
                                                          {
                                                              soundPlayer.playFail();
                                                          }
                                                      }
                                                  });
                                }
                            }

                            @Override
                            public void onError(Throwable throwable)
                            {
                                AppLog.logException(throwable);
                            }
                        });
        // The filter ignores the emitted value and reads AUTO_SWITCH_MODE at each emission, so
        // changes pass only while that setting is on. distinctUntilChanged compares against the
        // last value that passed. For example, true passes, a false dropped while the setting is
        // off is forgotten, and the next true is then dropped as a duplicate.
        connectedObservable().filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean connected)
            {
                return AppPreference.AUTO_SWITCH_MODE.getValue(Boolean.class);
            }
        })
                .distinctUntilChanged()
                .subscribe(new ManagedSubscriber<Boolean>()
        {

            // The first value only switches on hands-free, it never switches it off
            private boolean first = true;

            @Override
            public void onNext(Boolean connected)
            {
                AppLog.debug(connected, first);
                // On the first value, only true acts. A disconnected start leaves whatever mode is
                // already set instead of forcing NORMAL.
                if (first)
                {
                    first = false;
                    if (connected)
                    {
                        modeController.setMode(HandsFreeService.HandsFreeMode.HANDSFREE);
                    }
                    return;
                }
                // After the first value, true maps to HANDSFREE and false maps to NORMAL.
                modeController.setMode(connected ? HandsFreeService.HandsFreeMode.HANDSFREE : HandsFreeService.HandsFreeMode.NORMAL);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                AppLog.logException(e);
            }
        });

        // A recognition asked through HandsFreeService (the FAB's long press) runs as the
        // START_RECOGNIZE action, as the notification's button starts it.
        modeController.observeRecognitionRequests()
                      .subscribe(new ManagedSubscriber<Boolean>()
                      {
                          @Override
                          public void onNext(Boolean request)
                          {
                              // The Boolean value is ignored. Each request re-enters
                              // onStartCommand, so it gets the same dismiss, cancel and clear
                              // steps as any other START_RECOGNIZE intent.
                              Intent intent = new Intent(MainService.this, MainService.class);
                              intent.setAction(VoiceAction.START_RECOGNIZE.name());
                              startService(intent);
                          }

                          @Override
                          public void onError(Throwable e)
                          {
                              super.onError(e);
                              AppLog.logException(e);
                          }
                      });

        // The receiver is registered here and unregistered in releaseResources.
        // connectedObservable reads its headset stream.
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, receiverFilter);
        notificationHelper = new ForegroundNotifier(this);
        // combineLatest emits only after both the preference and the mode have emitted once. The
        // preference argument is not read; the current ALWAYS_NOTIFICATION value is read instead.
        Observable.combineLatest(AppPreference.ALWAYS_NOTIFICATION.observeChanges(),
             modeController.observeMode(),
             new Func2<AppPreference, HandsFreeService.HandsFreeMode, Boolean>() {
                 @Override
                 public Boolean call(AppPreference settingsPreference, HandsFreeService.HandsFreeMode handsFreeMode)
                 {
                     // The notifier gets the new mode as a side effect before it is shown or
                     // hidden.
                     notificationHelper.setMode(handsFreeMode);
                     // For example, NORMAL with ALWAYS_NOTIFICATION false yields false and hides
                     // the notification. Switching to HANDSFREE yields true and shows it.
                     return handsFreeMode == HandsFreeService.HandsFreeMode.HANDSFREE ||
                            AppPreference.ALWAYS_NOTIFICATION.getValue(Boolean.class);
                 }
             })
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ManagedSubscriber<Boolean>() {
                  @Override
                  public void onCompleted()
                  {

                  }

                  @Override
                  public void onNext(Boolean b)
                  {
                      if (b)
                      {
                          notificationHelper.start();
                          return;
                      }
                      notificationHelper.stop();
                  }

                  @Override
                  public void onError(Throwable throwable)
                  {
                      AppLog.logException(throwable);
                  }
              });

        // Only ENDED_CALL passes. The 200 ms debounce collapses a quick run of end events into
        // one, which reloads the call log.
        phoneStateProvider.observeCallState()
                          .filter(new Func1<PhoneCallReceiver.CallStateInfo, Boolean>() {
                              @Override
                              public Boolean call(PhoneCallReceiver.CallStateInfo callStateInfo)
                              {
                                  return callStateInfo.state == PhoneCallReceiver.CallState.ENDED_CALL;
                              }
                          })
                          .debounce(200L, TimeUnit.MILLISECONDS)
                          .doOnNext(new Action1<PhoneCallReceiver.CallStateInfo>()
                          {
                              @Override
                              public void call(PhoneCallReceiver.CallStateInfo callStateInfo)
                              {
                                  callLogLoader.startLoading();
                              }
                          })
                          .withLatestFrom(connectedObservable(),
                             new Func2<PhoneCallReceiver.CallStateInfo, Boolean, Boolean>() {
                                 @Override
                                 public Boolean call(PhoneCallReceiver.CallStateInfo callStateInfo,
                                                     Boolean connected)
                                 {
                                     return connected;
                                 }
                             })
                          .filter(new Func1<Boolean, Boolean>() {
                              @Override
                              public Boolean call(Boolean connected)
                              {
                                  return connected;
                              }
                          })
                          .subscribe(new ManagedSubscriber<Boolean>() {
                              @Override
                              public void onNext(Boolean aBoolean)
                              {
                                  soundPlayer.playAttention();
                              }
                          });
        // A call state passes the 3000 ms debounce only after it has stayed unchanged for three
        // seconds. A later bluetooth state change re-emits the last call state through
        // combineLatest.
        Observable.combineLatest(bluetoothState.observeState(),
             phoneStateProvider.observeCallState().debounce(3000L, TimeUnit.MILLISECONDS),
             new Func2<ConnectionMonitor.ConnectionState, PhoneCallReceiver.CallStateInfo,
                     PhoneCallReceiver.CallStateInfo>() {
                 @Override
                 public PhoneCallReceiver.CallStateInfo call(ConnectionMonitor.ConnectionState state,
                                                             PhoneCallReceiver.CallStateInfo callStateInfo)
                 {
                     // While bluetooth is connected and SPEECH_INCOMING_BLUETOOTH is off, the call
                     // state is replaced by a NOT_INIT placeholder, which the INCOMING_CALL filter
                     // below then drops.
                     return state == ConnectionMonitor.ConnectionState.CONNECT &&
                            !AppPreference.SPEECH_INCOMING_BLUETOOTH.getValue(Boolean.class) ?
                             new PhoneCallReceiver.CallStateInfo(PhoneCallReceiver.CallState.NOT_INIT, "") : callStateInfo;
                 }
             })
          .filter(new Func1<PhoneCallReceiver.CallStateInfo, Boolean>() {
              @Override
              public Boolean call(PhoneCallReceiver.CallStateInfo callStateInfo)
              {
                  return callStateInfo.state == PhoneCallReceiver.CallState.INCOMING_CALL;
              }
          })
          .map(new Func1<PhoneCallReceiver.CallStateInfo, String>() {
              @Override
              public String call(PhoneCallReceiver.CallStateInfo callStateInfo)
              {
                  // The first contact matching the number supplies the name. With no match, the
                  // formatted number is used instead. If there is no number at all, the
                  // not_defined text is used.
                  if (callStateInfo != null && callStateInfo.info != null)
                  {
                      List<Contact> result = contactRepository.searchPhones(callStateInfo.info, null);
                      if (!result.isEmpty())
                      {
                          return getString(R.string.incoming_call,
                                           result.get(0).getName());
                      }
                      return getString(R.string.incoming_call,
                                       PhoneNumbers.formatNumber(
                                               callStateInfo.info));
                  }
                  return getString(R.string.not_defined);
              }
          })
          .subscribe(new ManagedSubscriber<String>()
          {
              @Override
              public void onNext(final String announcement)
              {
                  AppLog.debug("INCOMING_CALL TTS: " + announcement);
                  // The text is spoken only when the current mode's speak-incoming setting is on.
                  if (modeController.getSettings()
                                    .speakIncoming()
                                    .get(Boolean.class))
                  {
                      textToSpeech.enqueue(announcement);
                  }

              }

              @Override
              public void onError(Throwable e)
              {
                  super.onError(e);
                  AppLog.logException(e);
              }
          });
        // The one-second debounce turns a burst of changes to the pseudonyms table into a single
        // dataChanged call, which asks Android's backup service to schedule a backup.
        storage.observeChangesInTable("pseudonyms")
               .debounce(1L, TimeUnit.SECONDS)
               .subscribe(new ManagedSubscriber<Changes>() {
                   @Override
                   public void onCompleted()
                   {

                   }

                   @Override
                   public void onError(Throwable throwable)
                   {
                       AppLog.logException(throwable);
                   }

                   @Override
                   public void onNext(Changes changesTags)
                   {
                       backupManager.dataChanged();
                   }
               });

        // onBackpressureLatest keeps only the newest preference if the main thread falls behind.
        // Location updates start or stop to match the setting.
        AppPreference.AUTO_SWITCH_MODE_FOR_SPEED
                .observeChanges()
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ManagedSubscriber<AppPreference>()
        {
            @Override
            public void onNext(AppPreference param)
            {
                if (param.getValue(Boolean.class))
                {
                    carModeDetector.startUpdates();
                }
                else
                {
                    carModeDetector.stopUpdates();
                }
            }

            @Override
            public void onError(Throwable throwable)
            {
                AppLog.logException(throwable);
                super.onError(throwable);
            }
        });
        // Speed decides the mode only when no bluetooth device or headset is connected and
        // AUTO_SWITCH_MODE_FOR_SPEED is on. For example, disconnected with the setting on gives
        // HANDSFREE for speed true and NORMAL for speed false. The combiner does its work as a
        // side effect and always returns true, so the subscriber only keeps the chain subscribed.
        Observable.combineLatest(connectedObservable(),
             carModeDetector.observeFast(),
             AppPreference.AUTO_SWITCH_MODE_FOR_SPEED.observeChanges(),
             new Func3<Boolean, Boolean, AppPreference, Boolean>() {
                 @Override
                 public Boolean call(Boolean connected, Boolean speedCarDetected,
                                     AppPreference appPreference)
                 {
                     AppLog.debug("speedCarDetected: " + speedCarDetected);
                     if (!connected && appPreference.getValue(Boolean.class))
                     {
                         modeController.setMode(speedCarDetected ? HandsFreeService.HandsFreeMode.HANDSFREE : HandsFreeService.HandsFreeMode.NORMAL);
                     }
                     return true;
                 }
             }).subscribe(new ManagedSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean)
            {

            }

            @Override
            public void onError(Throwable throwable)
            {
                AppLog.logException(throwable);
                super.onError(throwable);
            }
        });
        // Night mode is reapplied on every change, and the setting is read as a String.
        AppPreference.NIGHT_MODE.observeChanges()
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new ManagedSubscriber<AppPreference>()
                           {
                               @Override
                               public void onNext(AppPreference app)
                               {
                                   MyApp.applyNightMode(
                                           AppPreference.NIGHT_MODE.getValue(String.class),
                                           getApplicationContext());
                               }

                               @Override
                               public void onError(Throwable throwable)
                               {
                                   super.onError(throwable);
                                   AppLog.logException(throwable);
                               }
                           });

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cuts every pipeline and stops the collaborators started in onCreate.
        releaseResources();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        AppLog.debug();
        // The system delivers a null intent when it restarts a sticky service. A null intent or a
        // null action does nothing and keeps the service sticky.
        if (intent == null)
        {
            return START_STICKY;
        }
        AppLog.debug(intent.getAction());
        String action = intent.getAction();
        if (action == null)
        {
            return START_STICKY;
        }
        // An action string that names no VoiceAction constant is logged and ignored.
        VoiceAction voiceAction = null;
        try
        {
            voiceAction = VoiceAction.valueOf(action);
        }
        catch (IllegalArgumentException e)
        {
            AppLog.error("Action not created for: " + action, e);
        }
        if (voiceAction == null)
        {
            return START_STICKY;
        }

        switch (voiceAction)
        {
            case START_RECOGNIZE: {
                // Before listening, system dialogs are closed, any pending call is cancelled and
                // call log loading is turned off.
                dismissSystemDialogs();
                callInitiator.cancelPendingCall();
                callLogLoader.setEnabled(false);
                // Contacts are cleared only when the presenter has no operation in progress, so an
                // ongoing operation keeps its results.
                if (searchPresenter.getOperation() == null)
                {
                    contactRepository.clear();
                }
                if (AppPreference.ALWAYS_SHOW_SCREEN.getValue(Boolean.class))
                {
                    launchMainActivity();
                }
                // first() inspects only the recognizer's current state at this moment.
                speechRecognizer.getStates()
                                .first()
                                .subscribe(new Subscriber<RecognizerState>()
                                {
                                    @Override
                                    public void onCompleted()
                                    {

                                    }

                                    @Override
                                    public void onNext(RecognizerState recognizerState)
                                    {

                                        // BEGINNING is skipped. Any other state hands the
                                        // recognizer's results to the presenter, COMPLETED_ERROR
                                        // included.
                                        if (recognizerState == RecognizerState.BEGINNING)
                                        {
                                            return;
                                        }
                                        // The presenter now receives the recognizer's result
                                        // stream.
                                        searchPresenter.observeRequests(speechRecognizer.getResults());
                                    }

                                    @Override
                                    public void onError(Throwable throwable)
                                    {
                                        AppLog.logException(throwable);

                                    }
                                });
                break;
            }
            case CHANGE_MODE_ACTION: {
                // Toggles between the modes. SET_HANDS_FREE_MODE below sets HANDSFREE outright and
                // skips dismissing dialogs.
                dismissSystemDialogs();
                modeController.toggleMode();
                break;
            }
            case SET_HANDS_FREE_MODE:
            {
                modeController.setMode(HandsFreeService.HandsFreeMode.HANDSFREE);
                break;
            }
        }

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
    }

    // Emits true while a bluetooth device or a wired headset is connected
    private Observable<Boolean> connectedObservable()
    {
        // Emits only after both sources have emitted once, and each call builds a new combined
        // stream. For example, bluetooth not CONNECT with the headset plugged in yields true.
        return Observable.combineLatest(bluetoothState.observeState(),
                 headsetReceiver.observeHeadset(),
                 new Func2<ConnectionMonitor.ConnectionState, Boolean, Boolean>() {
                     @Override
                     public Boolean call(ConnectionMonitor.ConnectionState state,
                                         Boolean headsetConnect)
                     {
                         return state == ConnectionMonitor.ConnectionState.CONNECT ||
                                headsetConnect;
                     }
                 });
    }

    private void launchMainActivity()
    {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context rather than an Activity.
        Intent calc = new Intent(this, MainActivity.class);
        calc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                      | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        calc.setAction("ACTION_START_RECOGNIZE");
        startActivity(calc);
    }

    private void dismissSystemDialogs()
    {
        // ACTION_CLOSE_SYSTEM_DIALOGS closes the notification shade and similar system windows,
        // such as after a tap on a notification button.
        Intent iCloseRecents = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getBaseContext().sendBroadcast(iCloseRecents);
    }

    private void releaseResources()
    {
        // The collaborators are stopped first. All pipelines are then unsubscribed through the
        // shared composite.
        contactsRepository.stop();
        bluetoothState.stop();
        textToSpeech.shutdown();
        speechRecognizer.stop();
        notificationHelper.release();
        subscriptions.unsubscribe();
        subscriptions.clear();
        // Unregistering a receiver that is not registered throws an exception. That failure is
        // logged here so the rest of destruction still completes.
        if (headsetReceiver != null)
        {
            try
            {
                unregisterReceiver(headsetReceiver);
            }
            catch (Exception e)
            {
                AppLog.error(e, headsetReceiver);
            }
        }
    }

    // Registers itself in the service's subscriptions and leaves them on completion or error
    protected abstract class ManagedSubscriber<T> extends Subscriber<T>
    {
        /**
         * Being an inner class, each instance belongs to the service and adds itself to its
         * composite. It can therefore only be created after subscriptions is set in onCreate.
         */
        protected ManagedSubscriber()
        {
            subscriptions.add(this);
        }

        @Override
        public void onCompleted()
        {
            // On a terminal event the subscriber leaves the composite so the composite stops
            // holding it. Subclasses that override these methods keep that by calling super.
            subscriptions.remove(this);
        }

        @Override
        public void onError(Throwable e)
        {
            subscriptions.remove(this);
        }
    }
}
