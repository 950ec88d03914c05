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

import rx.b.f;
import rx.f_2;
import rx.l;

/**
 * Keeps a stored volume per audio route and applies it to the stream in use while the connection
 * is active, restoring the earlier volume afterwards. It also mutes the ring during speech while
 * an incoming call rings.
 */
public class AudioVolumeController {
    private ConnectionMonitor settingsUi;
    HandsFreeService settingsStore;
    HeadsetReceiver headsetSource;
    MicState activityState;
    CallStateHolder phoneCallSource;
    ReadySignal eventBus;
    /**
     * Stream 2 is the ring stream; the same number is also written inline below.
     */
    private final int ringStream = 2;
    /**
     * Holds at most one saved volume. It is set only when empty and cleared only when restored on
     * a non-Bluetooth route.
     */
    private final AtomicReference<SavedVolume> savedVolume = new AtomicReference<>();
    private Context context;
    private AudioManager audioManager;
    private ComponentName receiverComponent;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Last ring volume read outside a call. While ringing, it is scaled onto other streams.
     */
    private final AtomicInteger ringVolume = new AtomicInteger(0);
    /**
     * True from an incoming call until the call ends or an utterance finishes or fails.
     */
    private final AtomicBoolean ringing = new AtomicBoolean(Boolean.FALSE.booleanValue());
    private rx.h.b_2<Boolean> volumeChangeSubject = rx.h.b_2.l();
    private rx.h.d_2<Boolean, Boolean> ignoreSubject = rx.h.b_2.l();
    /**
     * Set by startIgnoring() and cleared by the ignoreSubject subscriber below.
     */
    private final AtomicBoolean ignoreFlag = new AtomicBoolean(Boolean.FALSE.booleanValue());
    private final AtomicReference<AudioRoute> currentRoute = new AtomicReference<>();

    public AudioVolumeController(Application paramApplication, final ConnectionMonitor paramConnectionMonitor) {
        // volume changes made by this class are ignored for a second
        this.ignoreSubject.b(1000L, TimeUnit.MILLISECONDS).b(new l<Boolean>() {
            public void a() {
            }

            public void a_(Boolean paramAnonymousBoolean) {
                AudioVolumeController.this.ignoreFlag.set(Boolean.FALSE.booleanValue());
            }

            public void a(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // Must run before the subscriptions below, which read the injected settingsStore,
        // headsetSource, activityState, phoneCallSource and eventBus.
        MyApp.getComponent().inject(this);
        this.context = paramApplication.getApplicationContext();
        startIgnoring();
        this.receiverComponent = new ComponentName(this.context, VolumeChangeReceiver.class);
        this.settingsUi = paramConnectionMonitor;
        this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
        // Seeded with the current ring volume so scaleVolume has a value before the first ready
        // signal records one.
        this.ringVolume.set(this.audioManager.getStreamVolume(2));
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int paramAnonymousInt) {
            }
        };
        // Sends media button presses, including the headset hook, to VolumeChangeReceiver.
        this.audioManager.registerMediaButtonEventReceiver(this.receiverComponent);
        // stores a volume the user changed for the current route
        this.volumeChangeSubject.b(new rx.b.d_2<Boolean, Boolean>() {
            public Boolean a(Boolean paramAnonymousBoolean) {
                return paramAnonymousBoolean;
            }
        }).b(200L, TimeUnit.MILLISECONDS).g().a(rx.a.b.a_2.a()).b(new l<Boolean>() {
            public void a() {
            }

            public void a_(Boolean paramAnonymousBoolean) {
                AudioVolumeController.this.applyPerDevice(new rx.b.e<AudioRoute, Integer, Object>() {
                    public Object a(AudioRoute paramAnonymous2AudioRoute, Integer paramAnonymous2Integer) {
                        int i = AudioVolumeController.this.audioManager.getStreamVolume(paramAnonymous2Integer.intValue());
                        int j = AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymous2AudioRoute).get(Integer.class).intValue();
                        AppLog.debug(new Object[]{Integer.valueOf(i), Integer.valueOf(j)});
                        // currentRoute is never HEADPHONES, so on that route the user's volume is
                        // not stored here.
                        if ((paramAnonymous2AudioRoute == AudioVolumeController.this.currentRoute.get()) && (i != j)) {
                            AppLog.debug(new Object[]{"new volume: " + i});
                            AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymous2AudioRoute).put(Integer.valueOf(i), Integer.class);
                        }
                        return null;
                    }
                });
            }

            public void a(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        paramConnectionMonitor.observeActive().f().b(new l<Boolean>() {
            public void a() {
            }

            public void a_(final Boolean paramAnonymousBoolean) {
                AppLog.debug(new Object[]{paramAnonymousBoolean});
                AudioVolumeController.this.applyPerDevice(new rx.b.e<AudioRoute, Integer, Object>() {
                    public Object a(AudioRoute paramAnonymous2AudioRoute, final Integer paramAnonymous2Integer) {
                        if (paramAnonymousBoolean.booleanValue()) {
                            // Requests focus on the music stream (3) with gain type 1 and no
                            // listener.
                            AudioVolumeController.this.audioManager.requestAudioFocus(null, 3, 1);
                            int i = AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymous2AudioRoute).get(Integer.class).intValue();
                            // On Bluetooth the stored volume is applied from the audio-connected
                            // stream, not at once. Nothing is saved for later restore in this
                            // branch.
                            if (paramAnonymous2AudioRoute == AudioRoute.BT) {
                                // i is reassigned in the else branch, so it is not effectively
                                // final. The inner class needs this final copy.
                                final int j = i;
                                paramConnectionMonitor.observeAudioConnected().b(new rx.b.d_2<Boolean, Boolean>() {
                                    public Boolean a(Boolean paramAnonymous3Boolean) {
                                        return paramAnonymous3Boolean;
                                    }
                                }).e().b(new l<Boolean>() {
                                    public void a() {
                                    }

                                    public void a_(Boolean paramAnonymous3Boolean) {
                                        AudioVolumeController.this.setVolume(paramAnonymous2Integer.intValue(), j, 0, true);
                                    }

                                    public void a(Throwable paramAnonymous3Throwable) {
                                        AppLog.logException(paramAnonymous3Throwable);
                                    }
                                });
                            } else {
                                // Only the first activation saves, so repeated activations keep
                                // the volume from before the first one.
                                if (AudioVolumeController.this.savedVolume.get() == null) {
                                    AudioVolumeController.this.savedVolume.set(new SavedVolume(paramAnonymous2Integer, AudioVolumeController.this.audioManager.getStreamVolume(paramAnonymous2Integer.intValue())));
                                }
                                // While ringing, the remembered ring volume scaled to this stream
                                // replaces the stored route volume.
                                if (AudioVolumeController.this.ringing.get()) {
                                    i = AudioVolumeController.this.scaleVolume(AudioVolumeController.this.ringVolume.get(), paramAnonymous2Integer.intValue());
                                }
                                AudioVolumeController.this.setVolume(paramAnonymous2Integer.intValue(), i, 0, true);
                            }
                        } else {
                            AudioVolumeController.this.audioManager.abandonAudioFocus(null);
                            // Restores what an activation saved. The Bluetooth branch leaves
                            // savedVolume set and restores only when audio-connected reports
                            // false.
                            final SavedVolume localSavedVolume = AudioVolumeController.this.savedVolume.get();
                            if (localSavedVolume != null) {
                                if (paramAnonymous2AudioRoute != AudioRoute.BT) {
                                    AudioVolumeController.this.savedVolume.set(null);
                                    int i = localSavedVolume.volume;
                                    if (AudioVolumeController.this.ringing.get()) {
                                        // Ringing overrides the saved level with the scaled ring
                                        // volume. The stream still comes from the saved entry.
                                        i = AudioVolumeController.this.scaleVolume(AudioVolumeController.this.ringVolume.get(), localSavedVolume.stream);
                                    }
                                    AudioVolumeController.this.setVolume(localSavedVolume.stream, i, 0, true);
                                } else {
                                    paramConnectionMonitor.observeAudioConnected().b(new rx.b.d_2<Boolean, Boolean>() {
                                        public Boolean a(Boolean paramAnonymous3Boolean) {
                                            return paramAnonymous3Boolean;
                                        }
                                    }).e().b(new l<Boolean>() {
                                        public void a() {
                                        }

                                        public void a_(Boolean paramAnonymous3Boolean) {
                                            if (!paramAnonymous3Boolean.booleanValue()) {
                                                AudioVolumeController.this.setVolume(localSavedVolume.stream, localSavedVolume.volume, 0, true);
                                            }
                                        }

                                        public void a(Throwable paramAnonymous3Throwable) {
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

            public void a(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // While active or listening, the music-stream volume is saved once. When both are off, it
        // is restored unless on Bluetooth.
        f_2.a(paramConnectionMonitor.observeActive(), this.activityState.isListening(), new rx.b.e<Boolean, Boolean, Boolean>() {
            public Boolean a(Boolean paramAnonymousBoolean1, Boolean paramAnonymousBoolean2) {
                return Boolean.valueOf((paramAnonymousBoolean1.booleanValue()) || (paramAnonymousBoolean2.booleanValue()));
            }
        }).b(new l<Boolean>() {
            public void a() {
            }

            public void a_(final Boolean paramAnonymousBoolean) {
                AudioVolumeController.this.applyPerDevice(new rx.b.e<AudioRoute, Integer, Object>() {
                    public Object a(AudioRoute paramAnonymous2AudioRoute, Integer paramAnonymous2Integer) {
                        if (paramAnonymousBoolean.booleanValue()) {
                            if (AudioVolumeController.this.savedVolume.get() == null) {
                                // Always the music stream, regardless of the stream chosen for the
                                // route.
                                Integer localInteger = 3;
                                AudioVolumeController.this.savedVolume.set(new SavedVolume(localInteger, AudioVolumeController.this.audioManager.getStreamVolume(localInteger.intValue())));
                            }
                        } else {
                            SavedVolume localSavedVolume = AudioVolumeController.this.savedVolume.get();
                            // On Bluetooth the saved entry is kept, so a later non-Bluetooth
                            // restore can still use it.
                            if ((localSavedVolume != null) && (paramAnonymous2AudioRoute != AudioRoute.BT)) {
                                AudioVolumeController.this.savedVolume.set(null);
                                AudioVolumeController.this.setVolume(localSavedVolume.stream, localSavedVolume.volume, 0, true);
                            }
                        }
                        return null;
                    }
                });
            }

            public void a(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        observeRoute().d().a(new rx.b.b_2<AudioRoute>() {
            public void a(final AudioRoute paramAnonymousAudioRoute) {
                // Applies the route's stored volume to the current stream only when the connection
                // is active.
                paramConnectionMonitor.observeActive().b(AudioVolumeController.this.observeStream(), new rx.b.e<Boolean, Integer, Object>() {
                    public Object a(Boolean paramAnonymous2Boolean, Integer paramAnonymous2Integer) {
                        if (paramAnonymous2Boolean.booleanValue()) {
                            AudioVolumeController.this.setVolume(paramAnonymous2Integer.intValue(), AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymousAudioRoute).get(Integer.class).intValue(), 0, true);
                        }
                        return null;
                    }
                }).e().b(new l<Object>() {
                    public void a() {
                    }

                    public void a_(Object paramAnonymous2Object) {
                    }

                    public void a(Throwable paramAnonymous2Throwable) {
                        AppLog.logException(paramAnonymous2Throwable);
                    }
                });
            }
        }).b(500L, TimeUnit.MILLISECONDS).b(new l<AudioRoute>() {
            public void a() {
            }

            public void a_(AudioRoute paramAnonymousAudioRoute) {
                // HEADPHONES collapses to SPEAKER, so currentRoute only ever holds BT or SPEAKER.
                AudioVolumeController.this.currentRoute.set(paramAnonymousAudioRoute == AudioRoute.BT ? AudioRoute.BT : AudioRoute.SPEAKER);
            }

            public void a(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // switches the speakerphone on for calls while on the speaker route, if enabled in settings
        f_2.a(this.phoneCallSource.observeCallState().b(500L, TimeUnit.MILLISECONDS), observeRoute(), new rx.b.e<PhoneCallReceiver.CallStateInfo, AudioRoute, Boolean>() {
            public Boolean a(PhoneCallReceiver.CallStateInfo paramAnonymousCallStateInfo, AudioRoute paramAnonymousAudioRoute) {
                if ((AudioVolumeController.this.settingsStore.getSettings().speakerOnCall().get(Boolean.class).booleanValue()) && (paramAnonymousAudioRoute == AudioRoute.SPEAKER)) {
                    // Only PROCESS_CALL and ENDED_CALL switch the speakerphone; other states leave
                    // it. The returned flag is not used.
                    PhoneCallReceiver.CallState state = paramAnonymousCallStateInfo.state;
                    if (state == PhoneCallReceiver.CallState.PROCESS_CALL) {
                        AudioVolumeController.this.audioManager.setSpeakerphoneOn(true);
                    } else if (state == PhoneCallReceiver.CallState.ENDED_CALL) {
                        AudioVolumeController.this.audioManager.setSpeakerphoneOn(false);
                    }
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        }).b(new l<Boolean>() {
            public void a() {
            }

            public void a_(Boolean paramAnonymousBoolean) {
            }

            public void a(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        initSubscriptions();
    }

    // maps a ring stream volume onto the range of the given stream
    private int scaleVolume(int paramInt1, int paramInt2) {
        float f = paramInt1;
        // Example: ring volume 5 with ring max 7, mapped onto a stream with max 15, gives
        // round(10.71) = 11.
        return Math.round(1.0F * f / getMaxVolume(2) * getMaxVolume(paramInt2));
    }

    /**
     * Calls the callback with a route from observeRoute() and a stream from observeStream(). Its
     * return value is discarded and errors are only logged.
     */
    private void applyPerDevice(rx.b.e<AudioRoute, Integer, Object> paramE) {
        observeRoute().b(observeStream(), paramE).e().b(new l<Object>() {
            public void a() {
            }

            public void a_(Object paramAnonymousObject) {
            }

            public void a(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
    }

    private void setMuted(boolean paramBoolean) {
        try {
            // The ignore window starts before the change, so the change counts as made by this
            // class.
            startIgnoring();
            AppLog.debug(new Object[]{Boolean.valueOf(paramBoolean)});
            // From API 23, muting uses adjustStreamVolume with -100 (mute) or 100 (unmute); older
            // versions use setStreamMute. Failures are logged and swallowed.
            if (Build.VERSION.SDK_INT >= 23) {
                this.audioManager.adjustStreamVolume(2, paramBoolean ? -100 : 100, 8);
            } else {
                this.audioManager.setStreamMute(2, paramBoolean);
            }
            return;
        } catch (Exception localException) {
            AppLog.logException(localException);
        }
    }

    private void startIgnoring() {
        this.ignoreFlag.set(Boolean.TRUE.booleanValue());
        this.ignoreSubject.a_(Boolean.TRUE);
    }

    /**
     * Despite its name, this returns a maximum volume: of stream 6 for BT names, stream 0 for
     * HEADPHONES names, else stream 3. "BT" is matched first, by substring of the enum name.
     */
    public int getStreamForDevice(AppPreference paramAppPreference) {
        String name = paramAppPreference.name();
        if (name.contains("BT")) {
            return getMaxVolume(6);
        }
        if (name.contains("HEADPHONES")) {
            return getMaxVolume(0);
        }
        return getMaxVolume(3);
    }

    // 3: music stream, 6: bluetooth stream, 0: voice call stream
    public f_2<Integer> observeStream() {
        // Bluetooth wins over a headset. The exception is an incoming call with Bluetooth
        // connected, when the music stream is kept even with a headset.
        return f_2.a(this.headsetSource.observeHeadset(), this.settingsUi.observeConnectionState(), this.phoneCallSource.observeCallState(), new f<Boolean, ConnectionMonitor.ConnectionState, PhoneCallReceiver.CallStateInfo, Integer>() {
            public Integer a(Boolean paramAnonymousBoolean, ConnectionMonitor.ConnectionState paramAnonymousConnectionState, PhoneCallReceiver.CallStateInfo paramAnonymousCallStateInfo) {
                int i = 3;
                if ((paramAnonymousCallStateInfo.state != PhoneCallReceiver.CallState.INCOMING_CALL) || (paramAnonymousConnectionState != ConnectionMonitor.ConnectionState.CONNECT)) {
                    if (paramAnonymousConnectionState == ConnectionMonitor.ConnectionState.CONNECT) {
                        i = 6;
                    } else if (paramAnonymousBoolean.booleanValue()) {
                        i = 0;
                    }
                }
                return i;
            }
        });
    }

    public void adjustVolume(final int paramInt) {
        applyPerDevice(new rx.b.e<AudioRoute, Integer, Object>() {
            public Object a(AudioRoute paramAnonymousAudioRoute, Integer paramAnonymousInteger) {
                // The stream is first reset to the stored level without starting the ignore
                // window. It is then stepped by paramInt with the system volume UI shown (flag 1),
                // and the result is stored for the route.
                int i = AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymousAudioRoute).get(Integer.class).intValue();
                AudioVolumeController.this.setVolume(paramAnonymousInteger.intValue(), i, 0, false);
                AudioVolumeController.this.audioManager.adjustStreamVolume(paramAnonymousInteger.intValue(), paramInt, 1);
                AudioVolumeController.this.settingsStore.getSettings().volumeFor(paramAnonymousAudioRoute).put(Integer.valueOf(AudioVolumeController.this.audioManager.getStreamVolume(paramAnonymousInteger.intValue())), Integer.class, true);
                return null;
            }
        });
    }

    public void setVolume(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean) {
        AppLog.debug(new Object[]{Integer.valueOf(paramInt1), Integer.valueOf(paramInt2), Integer.valueOf(paramInt3), Boolean.valueOf(paramBoolean)});
        // True marks the change as made by this class by starting the ignore window.
        if (paramBoolean) {
            startIgnoring();
        }
        // When the level already matches, no system call is made.
        if (this.audioManager.getStreamVolume(paramInt1) != paramInt2) {
            this.audioManager.setStreamVolume(paramInt1, paramInt2, paramInt3);
        }
    }

    public void handlePlaybackState(f_2<TtsManager.UtteranceEvent> paramF) {
        // Errors in both subscribers below are dropped without logging.
        this.phoneCallSource.observeCallState().f().b(new l<PhoneCallReceiver.CallStateInfo>() {
            public void a() {
            }

            public void a_(PhoneCallReceiver.CallStateInfo paramAnonymousCallStateInfo) {
                switch (paramAnonymousCallStateInfo.state) {
                    case INCOMING_CALL:
                        AudioVolumeController.this.ringing.set(Boolean.TRUE.booleanValue());
                        break;
                    case ENDED_CALL:
                        // Unmutes only if ringing was being tracked, so a ring the user muted
                        // otherwise is left alone.
                        if (AudioVolumeController.this.ringing.get()) {
                            AudioVolumeController.this.ringing.set(Boolean.FALSE.booleanValue());
                            AudioVolumeController.this.setMuted(false);
                        }
                        break;
                    default:
                        break;
                }
            }

            public void a(Throwable paramAnonymousThrowable) {
            }
        });
        paramF.f().b(new l<TtsManager.UtteranceEvent>() {
            public void a() {
            }

            public void a_(TtsManager.UtteranceEvent paramAnonymousUtteranceEvent) {
                AppLog.debug(new Object[]{paramAnonymousUtteranceEvent});
                // ON_DONE falls into ON_ERROR. Ringing is already cleared by then, so the ring is
                // unmuted only once.
                switch (paramAnonymousUtteranceEvent) {
                    case ON_DONE:
                        if (AudioVolumeController.this.ringing.get()) {
                            AudioVolumeController.this.ringing.set(Boolean.FALSE.booleanValue());
                            AudioVolumeController.this.setMuted(false);
                        }
                        // falls through
                    case ON_ERROR:
                        AudioVolumeController.this.settingsUi.setEnabled(true);
                        if (AudioVolumeController.this.ringing.get()) {
                            AudioVolumeController.this.ringing.set(Boolean.FALSE.booleanValue());
                            AudioVolumeController.this.setMuted(false);
                        }
                        break;
                    case ON_START:
                        // Mutes the ring only while an incoming call rings. The connection monitor
                        // stays disabled for the utterance until ON_DONE or ON_ERROR re-enables
                        // it.
                        if (AudioVolumeController.this.ringing.get()) {
                            AudioVolumeController.this.setMuted(true);
                        }
                        AudioVolumeController.this.settingsUi.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }

            public void a(Throwable paramAnonymousThrowable) {
            }
        });
    }

    /**
     * Only forwards to setEnabled on the connection monitor; ignoreFlag is not touched here.
     */
    public void setIgnoring(boolean paramBoolean) {
        this.settingsUi.setEnabled(paramBoolean);
    }

    public int getMaxVolume(int paramInt) {
        return this.audioManager.getStreamMaxVolume(paramInt);
    }

    public f_2<Boolean> observeIgnoring() {
        return this.settingsUi.observeEnabled().b(new rx.b.d_2<Boolean, Boolean>() {
            public Boolean a(Boolean paramAnonymousBoolean) {
                return paramAnonymousBoolean;
            }
        });
    }

    public f_2<Integer> observeVolume() {
        // Emits the stream number, not a level, with Bluetooth (6) reported as 0. The ignoring
        // value is only logged.
        return f_2.b(observeStream().e(), observeIgnoring(), new rx.b.e<Integer, Boolean, Integer>() {
            public Integer a(Integer paramAnonymousInteger, Boolean paramAnonymousBoolean) {
                AppLog.debug(new Object[]{paramAnonymousInteger + ": " + paramAnonymousBoolean});
                if (paramAnonymousInteger.intValue() == 6) {
                    return Integer.valueOf(0);
                }
                return paramAnonymousInteger;
            }
        }).e();
    }

    public void initSubscriptions() {
        AppLog.debug(new Object[]{"ignore = " + this.ignoreFlag.get()});
        // True only when not ignoring and either the connection is active or listening is on.
        // ignoreFlag is read inside the combiner.
        f_2 localF2 = f_2.a(this.settingsUi.observeActive(), this.activityState.isListening(), new rx.b.e<Boolean, Boolean, Boolean>() {
            public Boolean a(Boolean paramAnonymousBoolean1, Boolean paramAnonymousBoolean2) {
                return Boolean.valueOf((!AudioVolumeController.this.ignoreFlag.get()) && ((paramAnonymousBoolean1.booleanValue()) || (paramAnonymousBoolean2.booleanValue())));
            }
        }).b(new rx.b.d_2<Boolean, Boolean>() {
            public Boolean a(Boolean paramAnonymousBoolean) {
                AppLog.debug(new Object[]{paramAnonymousBoolean});
                return paramAnonymousBoolean;
            }
        });
        // Ready signals come from VolumeChangeReceiver on volume keys and on volume change
        // broadcasts.
        f_2.a(this.eventBus.observeReady().b(100L, TimeUnit.MILLISECONDS), localF2, new rx.b.e<Boolean, Boolean, Boolean>() {
            public Boolean a(Boolean paramAnonymousBoolean1, Boolean paramAnonymousBoolean2) {
                return Boolean.valueOf((paramAnonymousBoolean1.booleanValue()) && (paramAnonymousBoolean2.booleanValue()));
            }
        }).b(new l<Boolean>() {
            public void a() {
            }

            public void a_(Boolean paramAnonymousBoolean) {
                AudioVolumeController.this.volumeChangeSubject.a_(Boolean.TRUE);
                AppLog.debug(new Object[]{"volumeChangeSubject"});
            }

            public void a(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
        // remembers the ring volume while no call is in progress
        f_2.a(this.eventBus.observeReady().b(1L, TimeUnit.SECONDS), this.phoneCallSource.observeCallState().f(), new rx.b.e<Boolean, PhoneCallReceiver.CallStateInfo, Boolean>() {
            public Boolean a(Boolean paramAnonymousBoolean, PhoneCallReceiver.CallStateInfo paramAnonymousCallStateInfo) {
                // During INCOMING_CALL the ring may be muted by setMuted, so only ENDED_CALL and
                // NOT_INIT record the ring level.
                return Boolean.valueOf((paramAnonymousCallStateInfo.state == PhoneCallReceiver.CallState.ENDED_CALL) || (paramAnonymousCallStateInfo.state == PhoneCallReceiver.CallState.NOT_INIT));
            }
        }).b(new rx.b.d_2<Boolean, Boolean>() {
            public Boolean a(Boolean paramAnonymousBoolean) {
                return paramAnonymousBoolean;
            }
        }).b(new l<Boolean>() {
            public void a() {
            }

            public void a_(Boolean paramAnonymousBoolean) {
                int i = AudioVolumeController.this.audioManager.getStreamVolume(2);
                AppLog.debug(new Object[]{"Ring volume changed: " + i});
                AudioVolumeController.this.ringVolume.set(i);
            }

            public void a(Throwable paramAnonymousThrowable) {
                AppLog.logException(paramAnonymousThrowable);
            }
        });
    }

    public f_2<AudioRoute> observeRoute() {
        // A Bluetooth connection takes precedence over a plugged headset, which takes precedence
        // over the speaker.
        return f_2.a(this.settingsUi.observeConnectionState(), this.headsetSource.observeHeadset(), new rx.b.e<ConnectionMonitor.ConnectionState, Boolean, AudioRoute>() {
            public AudioRoute a(ConnectionMonitor.ConnectionState paramAnonymousConnectionState, Boolean paramAnonymousBoolean) {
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
     * Stream and level to put back when the connection or listening goes inactive.
     */
    private static class SavedVolume {
        int stream;
        int volume;

        public SavedVolume(int paramInt1, int paramInt2) {
            this.stream = paramInt1;
            this.volume = paramInt2;
        }
    }

    public static enum AudioRoute {
        BT,
        SPEAKER,
        HEADPHONES
    }
}
