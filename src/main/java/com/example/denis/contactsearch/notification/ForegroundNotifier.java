/*
 * Keeps a foreground-service notification with a custom layout in step with recognition and
 * countdown state. start and stop push true or false into stateSubject, and combineLatest joins
 * that with the debounced recognition flag: the notification is shown while started and removed
 * otherwise. While started, a data-binding callback on the caller's countdown state redraws the
 * progress bar and launch icon in the shared remoteViews and reposts through notificationBuilder.
 * setMode does the same for the mode icons. Both objects are rebuilt on each show, and remoteViews
 * is set to null on removal, which the update paths check before reposting.
 */
package com.example.denis.contactsearch.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.databinding.Observable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.MainActivity;
import com.example.denis.contactsearch.activity.VoiceAction;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.caller.CallInitiator;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.ui.ProgressViewModel;
import com.example.denis.contactsearch.ui.RecognitionState;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.service.MainService;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

public class ForegroundNotifier {

    /**
     * A single id is used for startForeground, notify and cancel, so each post replaces the same
     * notification.
     */
    private static final int NOTIFICATION_SERVICE_ID = -5689446;

    @Inject
    CallInitiator caller;
    @Inject
    RecognitionState recognitionState;

    private Service service;
    private RemoteViews remoteViews;
    /**
     * Registered on the countdown state in start and removed in stop.
     */
    private Observable.OnPropertyChangedCallback progressListener;
    private Notification notification;
    public final String packageName;
    public final String appName;
    private final NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Seeded with false, so before start any combined value takes the remove branch.
     */
    private BehaviorSubject<Boolean> stateSubject = BehaviorSubject.create(false);
    /**
     * The last debounced recognition flag, read by the progress callback to choose the priority.
     */
    private boolean listening = false;
    /**
     * Read each time the notification is built, so a rebuild keeps the current mode.
     */
    private AtomicBoolean handsFree = new AtomicBoolean(false);
    private final Subscription stateSubscription;

    public ForegroundNotifier(Service service) {
        MyApp.getComponent().inject(this);

        this.service = service;
        this.progressListener = createProgressListener();
        this.packageName = service.getPackageName();
        this.appName = service.getApplication().getApplicationInfo().loadLabel(service.getPackageManager()).toString();
        this.notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);

        createChannel();

        // A recognition change counts only after 500 ms with no further change;
        // distinctUntilChanged on both inputs stops repeated values from rebuilding the
        // notification.
        stateSubscription = rx.Observable.combineLatest(
                recognitionState
                        .observe()
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .distinctUntilChanged()
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean b) {
                                listening = b;
                            }
                        }),
                stateSubject.asObservable().distinctUntilChanged(),
                new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean recognizing, Boolean started) {
                        if (started) {
                            // When recognizing is true, the posted notification is cancelled and
                            // shown before the shared show call below.
                            if (recognizing) {
                                notificationManager.cancel(NOTIFICATION_SERVICE_ID);
                                showNotification(false);
                            }
                            showNotification(false);
                        } else {
                            removeNotification();
                        }
                        return recognizing == false && started == true;
                    }
                })
        .subscribe();
    }

    private void showNotification(boolean onlyAlert) {

        // A fresh RemoteViews replaces the one that the progress callback and setMode edit.
        remoteViews = new RemoteViews(service.getPackageName(), R.layout.view_notifi_basic);
        remoteViews.setOnClickPendingIntent(R.id.ll_launch, startRecognizeIntent());
        remoteViews.setOnClickPendingIntent(R.id.ButtonMode, changeModeIntent());
        remoteViews.setOnClickPendingIntent(R.id.openApp, openAppIntent());
        remoteViews.setImageViewResource(R.id.ButtonMode, handsFree.get()
                ? R.drawable.vector_avto_mode_on
                : R.drawable.vector_avto_mode_off);

        remoteViews.setInt(R.id.ButtonLaunch, "setBackgroundResource", handsFree.get()
                ? R.drawable.bg_mode_handsfree
                : R.drawable.bg_mode_basic);

        // The package name is the channel id, matching the channel that createChannel registers.
        notificationBuilder = new NotificationCompat.Builder(service, packageName)
                .setSmallIcon(handsFree.get()
                        ? R.drawable.vector_avto_mode_on
                        : R.drawable.vector_avto_mode_off)
                .setContent(remoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(
                        onlyAlert || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                                ? Notification.PRIORITY_MAX
                                : Notification.PRIORITY_MIN)
                ;
        // An empty vibration pattern means the post does not vibrate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) notificationBuilder.setVibrate(new long[0]);

        notification = notificationBuilder.build();
        // Posts the notification and marks the service foreground under the shared id.
        service.startForeground(NOTIFICATION_SERVICE_ID, notification);
    }

    private void createChannel() {
        // Channels exist only from Android O; earlier versions rely on the builder's priority.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // IMPORTANCE_LOW posts without sound; the id equals packageName, which showNotification
        // passes to the builder.
        NotificationChannel channel = new NotificationChannel(packageName,
                appName,
                NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(false);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }

    private Observable.OnPropertyChangedCallback createProgressListener() {
        return new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {

                // Re-reads position and maximum whichever property of the countdown model changed.
                ProgressViewModel vm = caller.getCountdownState();
                AppLog.info("progress update " + vm.getPosition());

                // remoteViews is null before the first show and after removal, so no update is
                // posted then, but the timer still starts.
                if (remoteViews != null) {
                    remoteViews.setProgressBar(R.id.progressBar,
                            vm.getMaxProgress(),
                            vm.getPosition(),
                            false);

                    // A positive position means a countdown is running, so the launch button shows
                    // cancel; at 0 it shows the microphone.
                    remoteViews.setImageViewResource(R.id.ButtonLaunch,
                            vm.getPosition() > 0
                                    ? R.drawable.ic_cancel_16dp
                                    : R.drawable.ic_mic_16dp);

                    // Priority is minimum while recognition is active and high otherwise, based on
                    // the debounced listening flag.
                    notificationBuilder.setPriority(listening
                            ? Notification.PRIORITY_MIN
                            : Notification.PRIORITY_HIGH);

                    // Notifying with the foreground id replaces the posted notification instead of
                    // adding a second one.
                    notificationManager.notify(
                            NOTIFICATION_SERVICE_ID,
                            notificationBuilder.build());
                }
                AppLog.startTimer();
            }
        };
    }

    /**
     * Both service intents use request code 0 and differ only by action, which keeps their
     * PendingIntents distinct.
     */
    private PendingIntent startRecognizeIntent() {
        Intent intent = new Intent(service.getApplicationContext(), MainService.class);
        {
            intent.setAction(VoiceAction.START_RECOGNIZE.name());
        }
        return PendingIntent.getService(service, 0, intent, 0);
    }

    private PendingIntent changeModeIntent() {
        Intent intent = new Intent(service.getApplicationContext(), MainService.class);
        {
            intent.setAction(VoiceAction.CHANGE_MODE_ACTION.name());
        }
        return PendingIntent.getService(service, 0, intent, 0);
    }

    private PendingIntent openAppIntent() {
        Intent intent = new Intent(service.getApplicationContext(), MainActivity.class);
        // NEW_TASK is needed because the activity is launched from outside any activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(service, 0, intent, 0);
    }

    /**
     * Marks the notifier started, which shows the notification once combineLatest has a
     * recognition value, then begins listening for countdown changes.
     */
    public void start() {
        stateSubject.onNext(true);

        caller.getCountdownState().addOnPropertyChangedCallback(progressListener);
    }

    public void setMode(HandsFreeService.HandsFreeMode mode) {
        // Any mode other than HANDSFREE counts as basic.
        boolean fs = mode == HandsFreeService.HandsFreeMode.HANDSFREE;
        handsFree.set(fs);

        // With nothing shown, only the flag is stored, and the next showNotification reads it.
        if (remoteViews != null) {
            remoteViews.setInt(R.id.ButtonLaunch, "setBackgroundResource", fs
                    ? R.drawable.bg_mode_handsfree
                    : R.drawable.bg_mode_basic);

            remoteViews.setImageViewResource(R.id.ButtonMode, fs
                    ? R.drawable.vector_avto_mode_on
                    : R.drawable.vector_avto_mode_off);

            notificationBuilder.setSmallIcon(fs
                    ? R.drawable.vector_avto_mode_on
                    : R.drawable.vector_avto_mode_off);

            notificationManager.notify(
                    NOTIFICATION_SERVICE_ID,
                    notificationBuilder.build());
        }
    }

    private void removeNotification() {
        notificationManager.cancel(NOTIFICATION_SERVICE_ID);
        // stopForeground(true) also drops the notification; nulling remoteViews stops the progress
        // callback and setMode from reposting.
        service.stopForeground(true);
        remoteViews = null;
    }

    public void stop() {
        // Pushing false makes the combined stream remove the notification as well, and it is then
        // removed directly once more after the callback is unregistered.
        stateSubject.onNext(false);

        caller.getCountdownState().removeOnPropertyChangedCallback(progressListener);
        removeNotification();
    }

    /**
     * Ends the state subscription, so the destroyed service is neither kept nor posted for.
     */
    public void release() {
        stateSubscription.unsubscribe();
    }
}
