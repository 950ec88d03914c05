/*
 * Plays short cue sounds through a SoundPool whose audio stream follows the AudioVolumeController.
 * The constructor builds the pool for the first stream the controller reports. Each play request
 * then waits 200 ms for a playback stream and rebuilds the pool if that stream differs. It then
 * either plays the sound at once or parks it until all samples have loaded. The load callback and
 * the play requests share soundsLoaded, samplesLoaded and pendingSoundId.
 */
package com.example.denis.contactsearch.audio;

import android.content.Context;
import android.media.SoundPool;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.adapters.AppLog;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SoundPlayer {

    private final int maxStreams;
    private AudioVolumeController volumeController;
    private static final String TAG = "c";
    private Context context;


    public SoundPlayer(Context context,
                             int maxStreams,
                             AudioVolumeController volumeController) {
        this.maxStreams = maxStreams;
        this.volumeController = volumeController;
        this.context = context;
        // Only the first stream value is taken here; later stream changes reach the pool only
        // through playWhenLoaded.
        volumeController.observeStream().first().subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer stream) {
                onStream(stream);
            }

            public void onStream(Integer stream) {
                createSoundPool(stream);
            }

            @Override
            public void onError(Throwable e) {
                AppLog.logException(e);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private void createSoundPool(int stream) {
        currentStream = stream;
        AppLog.debug("stream = " + stream);
        // Releasing the previous pool frees its loaded samples before the replacement is built.
        if (soundPool != null) {
            soundPool.release();
        }
        // The counters are reset so that the new pool's four loads are counted from zero; the
        // third argument is the sample-rate converter quality.
        soundPool = new SoundPool(maxStreams, stream, 0);
        soundsLoaded = false;
        samplesLoaded = 0;

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The pool is ready once all four samples have finished loading, whatever their
                // status.
                soundsLoaded = ++samplesLoaded >= 4;
                AppLog.debug("onLoadComplete, status" + status);
                // The deferred sound is played once the pool is ready. -1 means nothing is pending.
                if (soundsLoaded && pendingSoundId != -1) {
                    playSound(pendingSoundId);
                    pendingSoundId = -1;
                }
            }
        });

        // Four samples are loaded at priority 1, matching the count of 4 the load listener waits
        // for; adding a sample here means raising that count too.
        readyRecognizeSoundId = soundPool.load(context, R.raw.recognready, 1);
        doneSoundId = soundPool.load(context, R.raw.done, 1);
        failSoundId = soundPool.load(context, R.raw.fail, 1);
        attentionSoundId = soundPool.load(context, R.raw.attention, 1);
    }

    private void playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        volumeController.setIgnoring(true);
    }

    /**
     * Each call adds a new subscription to observePlaybackStream, and every value that stream
     * emits runs the play logic for this soundId.
     */
    private void playWhenLoaded(final int soundId) {
        // Handled on the main thread, where the load callback runs, so the two don't interleave.
        volumeController.observePlaybackStream().delay(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer stream) {
                onStream(stream);
            }

            public void onStream(Integer stream) {
                // Recreate the pool when the audio stream has changed
                if (stream != currentStream) {
                    createSoundPool(stream);
                }
                AppLog.debug("playReadyRecognize(), stream = " + stream + ":" + soundsLoaded);
                // Defer playback until the pool reports a finished load
                if (!soundsLoaded) {
                    // Only one sound can wait. A second request made before loading finishes
                    // replaces the first, so playFail followed by playAttention during a rebuild
                    // plays only the attention cue.
                    pendingSoundId = soundId;
                } else {
                    playSound(soundId);
                }
            }

            @Override
            public void onError(Throwable e) {
                AppLog.logException(e);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    public void playReadyRecognize() {
        playWhenLoaded(readyRecognizeSoundId);
    }

    public void playFail() {
        playWhenLoaded(failSoundId);
    }

    public void playAttention() {
        playWhenLoaded(attentionSoundId);
    }

    /**
     * The sample IDs stay 0 and soundPool stays null until createSoundPool runs for the first
     * stream.
     */
    private SoundPool soundPool;
    private volatile int pendingSoundId = -1;
    private int currentStream;
    private volatile boolean soundsLoaded;
    private int samplesLoaded;
    private int readyRecognizeSoundId;
    private int doneSoundId;
    private int failSoundId;
    private int attentionSoundId;
}
