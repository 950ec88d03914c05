/*
 * Keeps AudioManager stream volumes per audio route in step with the connection and listening
 * state. The constructor injects its collaborators and wires Rx subscriptions: becoming active
 * saves the current stream volume and applies the route's stored one, becoming inactive restores
 * the saved one, and user volume changes signalled through readySignal are written back to
 * settings for the current route. observeRoute and observeStream derive the route and stream from
 * headset, connection and call state, and applyPerDevice hands their first pair to a callback.
 * ignoreFlag, set by startIgnoring and cleared a second later, keeps the class's own writes from
 * being stored as user changes.
 */
package com.example.denis.contactsearch.audio;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.example.denis.contactsearch.activity.MicState;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.caller.CallStateHolder;
import com.example.denis.contactsearch.caller.PhoneCallReceiver;
import com.example.denis.contactsearch.connection.ConnectionMonitor;
import com.example.denis.contactsearch.receiver.HeadsetReceiver;
import com.example.denis.contactsearch.preference.AppPreference;
import com.example.denis.contactsearch.service.HandsFreeService;
import com.example.denis.contactsearch.speech2.TtsManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class AudioVolumeController {
    private ConnectionMonitor connectionMonitor;
    /**
     * Package-private so that MyApp.getComponent().inject(this) can fill these five fields; they
     * stay null until that call in the constructor.
     */
    HandsFreeService settingsStore;
    HeadsetReceiver headsetSource;
    MicState activityState;
    CallStateHolder phoneCallSource;
    ReadySignal readySignal;
    /**
     * Stream 2 is the ring stream (AudioManager.STREAM_RING, which the code below uses).
     */
    private final int ringStream = 2;
    /**
     * Stream and volume captured before this class first overrides a stream; it is set only when
     * empty, so the earliest capture wins until a restore clears it back to null.
     */
    private final AtomicReference<SavedVolume> savedVolume = new AtomicReference<>();
    private Context context;
    private AudioManager audioManager;
    private ComponentName receiverComponent;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Ring stream volume last recorded while no call was in progress; scaleVolume maps it onto the
     * active stream while ringing is true.
     */
    private final AtomicInteger ringVolume = new AtomicInteger(0);
    /**
     * True from an INCOMING_CALL state until the call ends or an utterance finishes or fails.
     */
    private final AtomicBoolean ringing = new AtomicBoolean(Boolean.FALSE.booleanValue());
    /**
     * Each TRUE pushed here asks the constructor's pipeline to store the route's current stream
     * volume in settings.
     */
    private PublishSubject<Boolean> volumeChangeSubject = PublishSubject.create();
    private Subject<Boolean, Boolean> ignoreSubject = PublishSubject.create();
    /**
     * True while the class's own volume writes should not count as user changes; read by the
     * combiner in initSubscriptions.
     */
    private final AtomicBoolean ignoreFlag = new AtomicBoolean(Boolean.FALSE.booleanValue());
    /**
     * Route that has been stable for 500 ms; user volume changes are stored only when the live
     * route matches it.
     */
    private final AtomicReference<AudioRoute> currentRoute = new AtomicReference<>();

    public AudioVolumeController(Application application, final ConnectionMonitor connectionMonitor) {
        // volume changes made by this class are ignored for a second
        this.ignoreSubject.debounce(1000L, TimeUnit.MILLISECONDS).subscribe(new Subscriber<Boolean>() {
            public void onCompleted() {
            }

            public void onNext(Boolean paramAnonymousBoolean) {
                // The debounce delivers this only after 1000 ms pass with no further startIgnoring
                // call, so repeated calls stretch the window.
                AudioVolumeController.this.ignoreFlag.set(Boolean.FALSE.booleanValue());
            }

            public void onError(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // Must run before the subscriptions below, which read the injected settingsStore,
        // headsetSource, activityState, phoneCallSource and readySignal.
        MyApp.getComponent().inject(this);
        this.context = application.getApplicationContext();
        // Opens the ignore window at startup; the debounce subscription above already exists, so
        // this emission is seen and the flag clears a second later.
        startIgnoring();
        this.receiverComponent = new ComponentName(this.context, VolumeChangeReceiver.class);
        this.connectionMonitor = connectionMonitor;
        this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
        // Seeds ringVolume so scaleVolume has a value before the first ring-volume reading in
        // initSubscriptions.
        this.ringVolume.set(this.audioManager.getStreamVolume(AudioManager.STREAM_RING));
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int paramAnonymousInt) {
            }
        };
        // Routes media button broadcasts to VolumeChangeReceiver, which turns volume keys into
        // ready signals and the headset hook into cancellations.
        this.audioManager.registerMediaButtonEventReceiver(this.receiverComponent);
        // stores a volume the user changed for the current route
        this.volumeChangeSubject.filter(new Func1<Boolean, Boolean>() {
            public Boolean call(Boolean paramAnonymousBoolean) {
                return paramAnonymousBoolean;
            }
        }).debounce(200L, TimeUnit.MILLISECONDS).onBackpressureLatest().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            public void onCompleted() {
            }

            public void onNext(Boolean paramAnonymousBoolean) {
                AudioVolumeController.this.applyPerDevice(new Func2<AudioRoute, Integer, Object>() {
                    public Object call(AudioRoute paramAnonymous2AudioRoute, Integer paramAnonymous2Integer) {
                        int i = AudioVolumeController.this.audioManager.getStreamVolume(paramAnonymous2Integer.intValue());
                        int j = AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymous2AudioRoute).get(Integer.class).intValue();
                        AppLog.debug(new Object[]{Integer.valueOf(i), Integer.valueOf(j)});
                        // Stores only when the live route equals currentRoute, the stream volume
                        // differs from the stored one and volume control is on. Example:
                        // HEADPHONES on stream 0 at 9 with 7 stored and currentRoute HEADPHONES
                        // stores 9; with currentRoute still SPEAKER nothing is stored.
                        if ((paramAnonymous2AudioRoute == AudioVolumeController.this.currentRoute.get()) && (i != j) && AudioVolumeController.this.controlsVolume()) {
                            AppLog.debug(new Object[]{"new volume: " + i});
                            AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymous2AudioRoute).put(Integer.valueOf(i), Integer.class);
                        }
                        return null;
                    }
                });
            }

            public void onError(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // Reacts to each active or inactive change; onBackpressureBuffer keeps every transition
        // instead of dropping any.
        connectionMonitor.observeActive().onBackpressureBuffer().subscribe(new Subscriber<Boolean>() {
            public void onCompleted() {
            }

            public void onNext(final Boolean paramAnonymousBoolean) {
                AppLog.debug(new Object[]{paramAnonymousBoolean});
                AudioVolumeController.this.applyPerDevice(new Func2<AudioRoute, Integer, Object>() {
                    public Object call(AudioRoute paramAnonymous2AudioRoute, final Integer paramAnonymous2Integer) {
                        if (paramAnonymousBoolean.booleanValue()) {
                            // Audio focus is requested on the music stream whatever the route, and
                            // before the volume control check, so focus is taken even when volumes
                            // are left alone.
                            AudioVolumeController.this.audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                            // With the mode's volume control off, nothing is applied or saved, so
                            // nothing is restored either.
                            if (!AudioVolumeController.this.controlsVolume()) {
                                return null;
                            }
                            int i = AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymous2AudioRoute).get(Integer.class).intValue();
                            // For BT no volume is saved here; the stored level is applied once
                            // observeAudioConnected first emits true.
                            if (paramAnonymous2AudioRoute == AudioRoute.BT) {
                                final int j = i;
                                connectionMonitor.observeAudioConnected().filter(new Func1<Boolean, Boolean>() {
                                    public Boolean call(Boolean paramAnonymous3Boolean) {
                                        return paramAnonymous3Boolean;
                                    }
                                }).first().subscribe(new Subscriber<Boolean>() {
                                    public void onCompleted() {
                                    }

                                    public void onNext(Boolean paramAnonymous3Boolean) {
                                        AudioVolumeController.this.setVolume(paramAnonymous2Integer.intValue(), j, 0, true);
                                    }

                                    public void onError(Throwable paramAnonymous3Throwable) {
                                        AppLog.logException(paramAnonymous3Throwable);
                                    }
                                });
                            } else {
                                // Captures the stream's level before overwriting it, unless an
                                // earlier capture is still held, for example one from the
                                // active-or-listening subscription.
                                if (AudioVolumeController.this.savedVolume.get() == null) {
                                    AudioVolumeController.this.savedVolume.set(new SavedVolume(paramAnonymous2Integer, AudioVolumeController.this.audioManager.getStreamVolume(paramAnonymous2Integer.intValue())));
                                }
                                // While ringing, the recorded ring volume scaled to this stream
                                // replaces the stored route volume. Example: ring 4 of max 7 on a
                                // music stream of max 15 gives 9.
                                if (AudioVolumeController.this.ringing.get()) {
                                    i = AudioVolumeController.this.scaleVolume(AudioVolumeController.this.ringVolume.get(), paramAnonymous2Integer.intValue());
                                }
                                AudioVolumeController.this.setVolume(paramAnonymous2Integer.intValue(), i, 0, true);
                            }
                        } else {
                            AudioVolumeController.this.audioManager.abandonAudioFocus(null);
                            // Restores only if something was saved; with savedVolume null, leaving
                            // the active state changes no volume.
                            final SavedVolume localSavedVolume = AudioVolumeController.this.savedVolume.get();
                            if (localSavedVolume != null) {
                                // Off BT the saved level is restored at once and cleared, so a
                                // second restore cannot repeat it; while ringing, the ring volume
                                // scaled to the saved stream is used instead.
                                if (paramAnonymous2AudioRoute != AudioRoute.BT) {
                                    AudioVolumeController.this.savedVolume.set(null);
                                    int i = localSavedVolume.volume;
                                    if (AudioVolumeController.this.ringing.get()) {
                                        i = AudioVolumeController.this.scaleVolume(AudioVolumeController.this.ringVolume.get(), localSavedVolume.stream);
                                    }
                                    AudioVolumeController.this.setVolume(localSavedVolume.stream, i, 0, true);
                                } else {
                                    // On BT the restore waits for the first audio-disconnected
                                    // emission, and savedVolume is left set.
                                    connectionMonitor.observeAudioConnected().filter(new Func1<Boolean, Boolean>() {
                                        public Boolean call(Boolean audioConnected) {
                                            return !audioConnected;
                                        }
                                    }).first().subscribe(new Subscriber<Boolean>() {
                                        public void onCompleted() {
                                        }

                                        public void onNext(Boolean paramAnonymous3Boolean) {
                                            if (!paramAnonymous3Boolean.booleanValue()) {
                                                AudioVolumeController.this.setVolume(localSavedVolume.stream, localSavedVolume.volume, 0, true);
                                            }
                                        }

                                        public void onError(Throwable paramAnonymous3Throwable) {
                                            AppLog.logException(paramAnonymous3Throwable);
                                        }
                                    });
                                }
                            }
                        }
                        return null;
                    }
                });
            }

            public void onError(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // When active or listening turns true this captures the music stream level, even if the
        // route uses another stream; when both are false it restores and clears the saved level
        // unless the route is BT, without the ringing scaling the active handler applies.
        Observable.combineLatest(connectionMonitor.observeActive(), this.activityState.isListening(), new Func2<Boolean, Boolean, Boolean>() {
            public Boolean call(Boolean paramAnonymousBoolean1, Boolean paramAnonymousBoolean2) {
                return Boolean.valueOf((paramAnonymousBoolean1.booleanValue()) || (paramAnonymousBoolean2.booleanValue()));
            }
        }).subscribe(new Subscriber<Boolean>() {
            public void onCompleted() {
            }

            public void onNext(final Boolean paramAnonymousBoolean) {
                AudioVolumeController.this.applyPerDevice(new Func2<AudioRoute, Integer, Object>() {
                    public Object call(AudioRoute paramAnonymous2AudioRoute, Integer paramAnonymous2Integer) {
                        if (paramAnonymousBoolean.booleanValue()) {
                            if (AudioVolumeController.this.savedVolume.get() == null && AudioVolumeController.this.controlsVolume()) {
                                AudioVolumeController.this.savedVolume.set(new SavedVolume(AudioManager.STREAM_MUSIC, AudioVolumeController.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
                            }
                        } else {
                            SavedVolume localSavedVolume = AudioVolumeController.this.savedVolume.get();
                            if ((localSavedVolume != null) && (paramAnonymous2AudioRoute != AudioRoute.BT)) {
                                AudioVolumeController.this.savedVolume.set(null);
                                AudioVolumeController.this.setVolume(localSavedVolume.stream, localSavedVolume.volume, 0, true);
                            }
                        }
                        return null;
                    }
                });
            }

            public void onError(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // On each distinct route, applies the new route's stored volume to the current stream if
        // the connection is active and volume control is on, using the first pair that
        // observeActive and observeStream emit together.
        observeRoute().distinctUntilChanged().doOnNext(new Action1<AudioRoute>() {
            public void call(final AudioRoute paramAnonymousAudioRoute) {
                connectionMonitor.observeActive().zipWith(AudioVolumeController.this.observeStream(), new Func2<Boolean, Integer, Object>() {
                    public Object call(Boolean active, Integer paramAnonymous2Integer) {
                        if (active.booleanValue() && AudioVolumeController.this.controlsVolume()) {
                            AudioVolumeController.this.setVolume(paramAnonymous2Integer.intValue(), AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymousAudioRoute).get(Integer.class).intValue(), 0, true);
                        }
                        return null;
                    }
                }).first().subscribe(new Subscriber<Object>() {
                    public void onCompleted() {
                    }

                    public void onNext(Object paramAnonymous2Object) {
                    }

                    public void onError(Throwable paramAnonymous2Throwable) {
                        AppLog.logException(paramAnonymous2Throwable);
                    }
                });
            }
        }).debounce(500L, TimeUnit.MILLISECONDS).subscribe(new Subscriber<AudioRoute>() {
            public void onCompleted() {
            }

            public void onNext(AudioRoute route) {
                AudioVolumeController.this.currentRoute.set(route);
            }

            public void onError(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // switches the speakerphone on for calls while on the speaker route, if enabled in settings
        Observable.combineLatest(this.phoneCallSource.observeCallState().debounce(500L, TimeUnit.MILLISECONDS), observeRoute(), new Func2<PhoneCallReceiver.CallStateInfo, AudioRoute, Boolean>() {
            public Boolean call(PhoneCallReceiver.CallStateInfo paramAnonymousCallStateInfo, AudioRoute paramAnonymousAudioRoute) {
                if ((AudioVolumeController.this.settingsStore.getSettings().speakerOnCall().get(Boolean.class).booleanValue()) && (paramAnonymousAudioRoute == AudioRoute.SPEAKER)) {
                    PhoneCallReceiver.CallState state = paramAnonymousCallStateInfo.state;
                    // Only PROCESS_CALL and ENDED_CALL change the speakerphone; other states leave
                    // it as is, and the subscriber does not use the Boolean result.
                    if (state == PhoneCallReceiver.CallState.PROCESS_CALL) {
                        AudioVolumeController.this.audioManager.setSpeakerphoneOn(true);
                    } else if (state == PhoneCallReceiver.CallState.ENDED_CALL) {
                        AudioVolumeController.this.audioManager.setSpeakerphoneOn(false);
                    }
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        }).subscribe(new Subscriber<Boolean>() {
            public void onCompleted() {
            }

            public void onNext(Boolean paramAnonymousBoolean) {
            }

            public void onError(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // Runs last, after injection and the audio manager are in place, because its subscriptions
        // read readySignal, activityState, phoneCallSource and audioManager.
        initSubscriptions();
    }

    /**
     * Read from settings on every call, so toggling volume control takes effect on the next event
     * without resubscribing.
     */
    private boolean controlsVolume() {
        return this.settingsStore.getSettings().volumeControl().get(Boolean.class).booleanValue();
    }

    // maps a ring stream volume onto the range of the given stream
    private int scaleVolume(int paramInt1, int paramInt2) {
        float f = paramInt1;
        // Multiplying by 1.0F forces float division before rounding. Example: ring 4 with ring max
        // 7 onto a stream of max 15 gives round(4 / 7 * 15) = round(8.57) = 9.
        return Math.round(1.0F * f / getMaxVolume(AudioManager.STREAM_RING) * getMaxVolume(paramInt2));
    }

    /**
     * Runs the callback once with the first route and stream emitted together, then completes; the
     * callback's return value is discarded and errors are only logged. If either source never
     * emits, the callback never runs.
     */
    private void applyPerDevice(Func2<AudioRoute, Integer, Object> callback) {
        observeRoute().zipWith(observeStream(), callback).first().subscribe(new Subscriber<Object>() {
            public void onCompleted() {
            }

            public void onNext(Object paramAnonymousObject) {
            }

            public void onError(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
    }

    private void setMuted(boolean paramBoolean) {
        try {
            // Starts the ignore window first, so the ring stream change caused by muting is not
            // taken as a user change.
            startIgnoring();
            AppLog.debug(new Object[]{Boolean.valueOf(paramBoolean)});
            // API 23 and up mute through adjustStreamVolume with mute or unmute; older versions
            // use setStreamMute. Any exception is logged and not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_RING, paramBoolean ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            } else {
                this.audioManager.setStreamMute(AudioManager.STREAM_RING, paramBoolean);
            }
            return;
        } catch (Exception localException) {
            AppLog.logException(localException);
        }
    }

    /**
     * Sets the flag before emitting, so it is true at once; the debounced subscriber clears it
     * 1000 ms after the last call. Example: calls at 0 ms and 700 ms keep it true until 1700 ms.
     */
    private void startIgnoring() {
        this.ignoreFlag.set(Boolean.TRUE.booleanValue());
        this.ignoreSubject.onNext(Boolean.TRUE);
    }

    /**
     * Returns a maximum volume: of stream 6 for BT names, stream 0 for
     * HEADPHONES names, else stream 3. "BT" is matched first, by substring of the enum name.
     */
    public int getMaxVolumeForDevice(AppPreference preference) {
        String name = preference.name();
        if (name.contains("BT")) {
            return getMaxVolume(6);
        }
        if (name.contains("HEADPHONES")) {
            return getMaxVolume(AudioManager.STREAM_VOICE_CALL);
        }
        return getMaxVolume(AudioManager.STREAM_MUSIC);
    }

    // 3: music stream, 6: bluetooth stream, 0: voice call stream
    public Observable<Integer> observeStream() {
        return Observable.combineLatest(this.headsetSource.observeHeadset(), this.connectionMonitor.observeState(), this.phoneCallSource.observeCallState(), new Func3<Boolean, ConnectionMonitor.ConnectionState, PhoneCallReceiver.CallStateInfo, Integer>() {
            public Integer call(Boolean paramAnonymousBoolean, ConnectionMonitor.ConnectionState paramAnonymousConnectionState, PhoneCallReceiver.CallStateInfo paramAnonymousCallStateInfo) {
                int i = AudioManager.STREAM_MUSIC;
                // An incoming call while BT is connected keeps the music stream; otherwise BT uses
                // stream 6, a headset the voice call stream, and anything else music. Example: BT
                // connected with INCOMING_CALL gives 3, BT connected with PROCESS_CALL gives 6, no
                // BT with a headset gives 0.
                if ((paramAnonymousCallStateInfo.state != PhoneCallReceiver.CallState.INCOMING_CALL) || (paramAnonymousConnectionState != ConnectionMonitor.ConnectionState.CONNECT)) {
                    if (paramAnonymousConnectionState == ConnectionMonitor.ConnectionState.CONNECT) {
                        i = 6;
                    } else if (paramAnonymousBoolean.booleanValue()) {
                        i = AudioManager.STREAM_VOICE_CALL;
                    }
                }
                return i;
            }
        });
    }

    /**
     * paramInt is passed to adjustStreamVolume as the direction argument, so it takes the
     * AudioManager ADJUST_ values.
     */
    public void adjustVolume(final int paramInt) {
        applyPerDevice(new Func2<AudioRoute, Integer, Object>() {
            public Object call(AudioRoute paramAnonymousAudioRoute, Integer paramAnonymousInteger) {
                // The stream is first reset to the stored level without starting the ignore
                // window. It is then stepped by paramInt with the system volume UI shown (flag 1),
                // and the result is stored for the route. With the mode's volume control off, the
                // stream is only stepped.
                if (!AudioVolumeController.this.controlsVolume()) {
                    AudioVolumeController.this.audioManager.adjustStreamVolume(paramAnonymousInteger.intValue(), paramInt, AudioManager.FLAG_SHOW_UI);
                    return null;
                }
                int i = AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymousAudioRoute).get(Integer.class).intValue();
                AudioVolumeController.this.setVolume(paramAnonymousInteger.intValue(), i, 0, false);
                AudioVolumeController.this.audioManager.adjustStreamVolume(paramAnonymousInteger.intValue(), paramInt, AudioManager.FLAG_SHOW_UI);
                // The stored value is read back after the step, so it is whatever level the system
                // settled on. Example: stored 15 on a stream of max 15, raised by one, stays at 15
                // and 15 is stored.
                AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymousAudioRoute).put(Integer.valueOf(AudioVolumeController.this.audioManager.getStreamVolume(paramAnonymousInteger.intValue())), Integer.class, true);
                return null;
            }
        });
    }

    /**
     * Writes only when the stream's current level differs, so an equal value causes no system
     * change; with ignoreChange the ignore window starts even when nothing is written. Flags 0
     * makes the change without showing the volume UI.
     */
    public void setVolume(int stream, int volume, int flags, boolean ignoreChange) {
        AppLog.debug(new Object[]{Integer.valueOf(stream), Integer.valueOf(volume), Integer.valueOf(flags), Boolean.valueOf(ignoreChange)});
        if (ignoreChange) {
            startIgnoring();
        }
        if (this.audioManager.getStreamVolume(stream) != volume) {
            this.audioManager.setStreamVolume(stream, volume, flags);
        }
    }

    public void handlePlaybackState(Observable<TtsManager.UtteranceEvent> utteranceEvents) {
        this.phoneCallSource.observeCallState().onBackpressureBuffer().subscribe(new Subscriber<PhoneCallReceiver.CallStateInfo>() {
            public void onCompleted() {
            }

            public void onNext(PhoneCallReceiver.CallStateInfo paramAnonymousCallStateInfo) {
                // INCOMING_CALL marks ringing; ENDED_CALL clears it and unmutes the ring stream
                // only if it was ringing, so an ended call that never rang leaves the mute state
                // alone.
                switch (paramAnonymousCallStateInfo.state) {
                    case INCOMING_CALL:
                        AudioVolumeController.this.ringing.set(Boolean.TRUE.booleanValue());
                        break;
                    case ENDED_CALL:
                        if (AudioVolumeController.this.ringing.get()) {
                            AudioVolumeController.this.ringing.set(Boolean.FALSE.booleanValue());
                            AudioVolumeController.this.setMuted(false);
                        }
                        break;
                    default:
                        break;
                }
            }

            public void onError(Throwable paramAnonymousThrowable) {
            }
        });
        utteranceEvents.onBackpressureBuffer().subscribe(new Subscriber<TtsManager.UtteranceEvent>() {
            public void onCompleted() {
            }

            public void onNext(TtsManager.UtteranceEvent paramAnonymousUtteranceEvent) {
                AppLog.debug(new Object[]{paramAnonymousUtteranceEvent});
                // ON_START mutes the ring stream while ringing and disables the connection
                // monitor; ON_DONE and ON_ERROR enable it again and unmute. After ON_DONE clears
                // ringing and falls through, the check under ON_ERROR finds it false, so the
                // unmute runs only once.
                switch (paramAnonymousUtteranceEvent) {
                    case ON_DONE:
                        if (AudioVolumeController.this.ringing.get()) {
                            AudioVolumeController.this.ringing.set(Boolean.FALSE.booleanValue());
                            AudioVolumeController.this.setMuted(false);
                        }
                        // falls through
                    case ON_ERROR:
                        AudioVolumeController.this.connectionMonitor.setEnabled(true);
                        if (AudioVolumeController.this.ringing.get()) {
                            AudioVolumeController.this.ringing.set(Boolean.FALSE.booleanValue());
                            AudioVolumeController.this.setMuted(false);
                        }
                        break;
                    case ON_START:
                        if (AudioVolumeController.this.ringing.get()) {
                            AudioVolumeController.this.setMuted(true);
                        }
                        AudioVolumeController.this.connectionMonitor.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }

            public void onError(Throwable paramAnonymousThrowable) {
            }
        });
    }

    /**
     * Passes the flag straight to the connection monitor's enabled state, which observeIgnoring
     * reads and utterance events also set.
     */
    public void setIgnoring(boolean paramBoolean) {
        this.connectionMonitor.setEnabled(paramBoolean);
    }

    public int getMaxVolume(int paramInt) {
        return this.audioManager.getStreamMaxVolume(paramInt);
    }

    /**
     * Emits only the true values of the monitor's enabled state.
     */
    public Observable<Boolean> observeIgnoring() {
        return this.connectionMonitor.observeEnabled().filter(new Func1<Boolean, Boolean>() {
            public Boolean call(Boolean paramAnonymousBoolean) {
                return paramAnonymousBoolean;
            }
        });
    }

    /**
     * Waits for the monitor's enabled state to emit true, pairs that with the first stream value
     * and emits a single stream, mapping stream 6 to the voice call stream. Example: stream 6
     * gives 0, and stream 3 stays 3.
     */
    public Observable<Integer> observePlaybackStream() {
        return Observable.zip(observeStream().first(), observeIgnoring(), new Func2<Integer, Boolean, Integer>() {
            public Integer call(Integer paramAnonymousInteger, Boolean paramAnonymousBoolean) {
                AppLog.debug(new Object[]{paramAnonymousInteger + ": " + paramAnonymousBoolean});
                if (paramAnonymousInteger.intValue() == 6) {
                    return AudioManager.STREAM_VOICE_CALL;
                }
                return paramAnonymousInteger;
            }
        }).first();
    }

    /**
     * Public but called from the constructor; each further call adds another pair of
     * subscriptions.
     */
    public void initSubscriptions() {
        AppLog.debug(new Object[]{"ignore = " + this.ignoreFlag.get()});
        // The ignore flag is read only when active or listening emits, not when the ready signal
        // does, and false results are filtered out, so this source emits only TRUE.
        Observable activeOrListening = Observable.combineLatest(this.connectionMonitor.observeActive(), this.activityState.isListening(), new Func2<Boolean, Boolean, Boolean>() {
            public Boolean call(Boolean paramAnonymousBoolean1, Boolean paramAnonymousBoolean2) {
                return Boolean.valueOf((!AudioVolumeController.this.ignoreFlag.get()) && ((paramAnonymousBoolean1.booleanValue()) || (paramAnonymousBoolean2.booleanValue())));
            }
        }).filter(new Func1<Boolean, Boolean>() {
            public Boolean call(Boolean paramAnonymousBoolean) {
                AppLog.debug(new Object[]{paramAnonymousBoolean});
                return paramAnonymousBoolean;
            }
        });
        // Each combined emission pushes TRUE to volumeChangeSubject; the 100 ms debounce on
        // readySignal merges ready signals that arrive in quick succession.
        Observable.combineLatest(this.readySignal.getObservable().debounce(100L, TimeUnit.MILLISECONDS), activeOrListening, new Func2<Boolean, Boolean, Boolean>() {
            public Boolean call(Boolean paramAnonymousBoolean1, Boolean paramAnonymousBoolean2) {
                return Boolean.valueOf((paramAnonymousBoolean1.booleanValue()) && (paramAnonymousBoolean2.booleanValue()));
            }
        }).subscribe(new Subscriber<Boolean>() {
            public void onCompleted() {
            }

            public void onNext(Boolean paramAnonymousBoolean) {
                AudioVolumeController.this.volumeChangeSubject.onNext(Boolean.TRUE);
                AppLog.debug(new Object[]{"volumeChangeSubject"});
            }

            public void onError(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // remembers the ring volume while no call is in progress
        Observable.combineLatest(this.readySignal.getObservable().debounce(1L, TimeUnit.SECONDS), this.phoneCallSource.observeCallState().onBackpressureBuffer(), new Func2<Boolean, PhoneCallReceiver.CallStateInfo, Boolean>() {
            public Boolean call(Boolean paramAnonymousBoolean, PhoneCallReceiver.CallStateInfo paramAnonymousCallStateInfo) {
                // Only ENDED_CALL and NOT_INIT pass, so the ring volume is re-read on ready
                // signals between calls, and a level changed during a call is not recorded.
                return Boolean.valueOf((paramAnonymousCallStateInfo.state == PhoneCallReceiver.CallState.ENDED_CALL) || (paramAnonymousCallStateInfo.state == PhoneCallReceiver.CallState.NOT_INIT));
            }
        }).filter(new Func1<Boolean, Boolean>() {
            public Boolean call(Boolean paramAnonymousBoolean) {
                return paramAnonymousBoolean;
            }
        }).subscribe(new Subscriber<Boolean>() {
            public void onCompleted() {
            }

            public void onNext(Boolean paramAnonymousBoolean) {
                int i = AudioVolumeController.this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
                AppLog.debug(new Object[]{"Ring volume changed: " + i});
                AudioVolumeController.this.ringVolume.set(i);
            }

            public void onError(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
    }

    public Observable<AudioRoute> observeRoute() {
        return Observable.combineLatest(this.connectionMonitor.observeState(), this.headsetSource.observeHeadset(), new Func2<ConnectionMonitor.ConnectionState, Boolean, AudioRoute>() {
            public AudioRoute call(ConnectionMonitor.ConnectionState paramAnonymousConnectionState, Boolean paramAnonymousBoolean) {
                // A Bluetooth connection outranks the headset. Example: CONNECT with a headset
                // plugged in gives BT, no CONNECT with a headset gives HEADPHONES, and neither
                // gives SPEAKER.
                if (paramAnonymousConnectionState == ConnectionMonitor.ConnectionState.CONNECT) {
                    return AudioRoute.BT;
                }
                if (paramAnonymousBoolean.booleanValue()) {
                    return AudioRoute.HEADPHONES;
                }
                return AudioRoute.SPEAKER;
            }
        });
    }

    /**
     * Pairs a stream with the level it had before this class changed it, so the restore writes
     * back to the same stream.
     */
    private static class SavedVolume {
        int stream;
        int volume;

        public SavedVolume(int paramInt1, int paramInt2) {
            this.stream = paramInt1;
            this.volume = paramInt2;
        }
    }

    /**
     * Keys for the per-route volume settings read through volumeFor.
     */
    public static enum AudioRoute {
        BT,
        SPEAKER,
        HEADPHONES
    }
}
