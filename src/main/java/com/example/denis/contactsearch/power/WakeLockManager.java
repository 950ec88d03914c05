/*
 * Keeps at most one partial wake lock per tag, so callers such as CallInitiator can acquire and
 * release a lock by name. Acquiring a tag that is already stored does nothing. Releasing removes
 * the lock from the map and releases it if it is still held.
 */
package com.example.denis.contactsearch.power;

import android.content.Context;
import android.os.PowerManager;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.app.MyApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Encapsulation of {@code WakeLock} calls
 */

public class WakeLockManager {
    Context context;
    private final PowerManager powerManager;

    Map<String, PowerManager.WakeLock> wakeLocks = new ConcurrentHashMap<>();

    public WakeLockManager() {
        MyApp.getComponent().inject(this);
        // The injection call just above sets context; reversing the two lines would leave it null
        // here.
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /***
     * Acquire a wake lock and remember it for the unique {@code tag}, unless one is already held for it
     */
    public void acquireWakeLock(String tag) {
        PowerManager.WakeLock prev = wakeLocks.get(tag);
        AppLog.debug(prev);
        // Locks are not counted: two acquires with one tag need only one release.
        if (prev != null) {
            return;
        }

        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        wakeLock.acquire();

        wakeLocks.put(tag, wakeLock);
    }

    public void releaseWakeLock(String tag) {
        // An unknown tag removes nothing, and the call does nothing.
        PowerManager.WakeLock prev = wakeLocks.remove(tag);
        AppLog.debug(prev);

        if (prev != null) {
            if (prev.isHeld()) {
                prev.release();
            }
        }
    }
}
