/*
 * Turns passive location fixes into a stream that says whether the device is moving fast. Each
 * speed goes into speedSubject, and every reading stamps lastSpeedCheckMillis. A reading above 4
 * (Location.getSpeed is in metres per second) emits true on fastSubject and copies that stamp into
 * lastFastMillis. A one-second timer emits false once five minutes pass with no fast reading while
 * readings still arrive, then clears lastFastMillis. The timer and the location path share these
 * two atomic timestamps and both write to fastSubject; observeFast hands out only changes of the
 * result.
 */
package com.example.denis.contactsearch.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;

import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.preference.AppPreference;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class LocationTracker {

    private final Context context;
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * Elapsed-realtime millis of the last fast reading; 0 means none is pending, which keeps the
     * timer idle.
     */
    private AtomicLong lastFastMillis = new AtomicLong(0);
    /**
     * Elapsed-realtime millis of the latest reading of any speed, written in the filter below.
     */
    private AtomicLong lastSpeedCheckMillis = new AtomicLong(0);

    /**
     * Seeded with 0, so when the filter subscribes in the constructor it already stamps
     * lastSpeedCheckMillis once.
     */
    private Subject<Float, Float> speedSubject = BehaviorSubject.create(0f).toSerialized();
    /**
     * Has no seed, so observeFast subscribers see nothing until the first true or false; it is
     * serialized because both the interval timer and the speed subscriber call onNext.
     */
    private Subject<Boolean, Boolean> fastSubject = BehaviorSubject.<Boolean>create().toSerialized();

    public LocationTracker(Context context) {
        this.context = context;
        MyApp.getComponent().inject(this);

        // slow check
        Observable.interval(1L, TimeUnit.SECONDS)
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        onTick(tick);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logException(e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Returns early when no fast reading is pending or the last one is under 5
                    // minutes old.
                    public void onTick(Long tick) {
                        if (lastFastMillis.get() == 0) {
                            return;
                        }
                        long currentMillis = SystemClock.elapsedRealtime();
                        if (currentMillis - lastFastMillis.get()
                                < 5 * 60_000) {
                            return;
                        }

                        // Goes on only after 5 minutes since the last fast reading and at most 30
                        // s since any reading. Example: last fast at 0 s, last reading at 290 s,
                        // tick at 300 s: 300 ≥ 300 and 10 ≤ 30, so false is emitted.
                        if (currentMillis - lastSpeedCheckMillis.get()
                                > 30_000) {
                            // A gap of more than 30 s means readings have stopped, so the fast
                            // state is left as it was.
                            return;
                        }

                        // nothing fast for 5 minutes while speed readings are still arriving
                        fastSubject.onNext(false);
                        // Clearing the stamp makes later ticks stop at the first check until a new
                        // fast reading arrives.
                        lastFastMillis.set(0);
                    }
                });

        speedSubject
                .filter(new Func1<Float, Boolean>() {
                    @Override
                    public Boolean call(Float aFloat) {
                        // The stamp is set for every reading, slow ones and the 0 seed included,
                        // before the threshold test.
                        lastSpeedCheckMillis.set(SystemClock.elapsedRealtime());
                        // The threshold is exclusive: 4.0 passes nothing on, while 4.1 emits true.
                        return aFloat > 4;
                    }
                })
                .subscribe(new Subscriber<Float>() {
                    @Override
                    public void onNext(Float speed) {
                        onFastSpeed(speed);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logException(e);
                    }

                    public void onFastSpeed(Float speed) {
                        fastSubject.onNext(true);
                        // Reuses the stamp the filter just set for this same reading, so the
                        // five-minute window counts from it.
                        lastFastMillis.set(lastSpeedCheckMillis.get());
                    }

                    @Override
                    public void onCompleted() {

                    }
                })
        ;
    }

    public void startUpdates() {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // A fix without a speed counts as 0, which refreshes lastSpeedCheckMillis but
                // never signals fast.
                speedSubject.onNext(location.hasSpeed() ? location.getSpeed() : 0F);
                AppLog.debug(location.getSpeed());
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
                AppLog.logBundle(extras);
                AppLog.debug(provider);
                AppLog.debug(status);
            }

            public void onProviderEnabled(String provider) {
                AppLog.debug(provider);
            }

            public void onProviderDisabled(String provider) {
                AppLog.error(provider);
            }
        };

        // permissions check
        if (
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {

            // Without either location permission, the speed-based mode switch preference is turned
            // off and persisted, and no updates are requested.
            AppPreference.AUTO_SWITCH_MODE_FOR_SPEED.setValueAndPersist(false, Boolean.class, true);
            return;
        }

        // PASSIVE_PROVIDER with 0 ms and 0 m receives every fix that other requesters obtain,
        // without starting a provider itself.
        locationManager.requestLocationUpdates(
                LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
    }

    public void stopUpdates() {
        // Both fields are null until startUpdates runs, so calling this first does nothing.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public Observable<Boolean> observeFast() {
        // Repeated values are dropped, so a subscriber sees only changes between fast and not
        // fast.
        return fastSubject
                .share()
                .distinctUntilChanged();
    }
}
