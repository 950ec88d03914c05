// Stand-in for the Fabric SDK (not served): a crash-reporting service is not rebuilt here.
package io.fabric.sdk.android;

import android.content.Context;

/** Holds the given kits; nothing is sent anywhere. */
public class Fabric {
    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        // The context is ignored and each call replaces the held instance without starting any
        // kit. The real Fabric.with initialises the kits and keeps its first instance.
        singleton = new Fabric(kits);
        return singleton;
    }
}
