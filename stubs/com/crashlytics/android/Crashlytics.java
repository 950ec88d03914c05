// Stand-in for Crashlytics (not served): a crash-reporting service is not rebuilt here.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/** The kit MyApp starts; its static calls go to the core kit, or nowhere before one is built. */
public class Crashlytics extends Kit {
    private static CrashlyticsCore current;

    public static void logException(Throwable throwable) {
        if (current != null) current.logException(throwable);
    }

    public static void log(int priority, String tag, String msg) {
        if (current != null) current.log(priority, tag, msg);
    }

    public static class Builder {
        private CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            // Building sets the static core that logException and log forward to, so they reach
            // logcat even if Fabric.with is never called. Nothing is sent to the Crashlytics
            // service, unlike the real kit.
            current = core;
            return new Crashlytics();
        }
    }
}
