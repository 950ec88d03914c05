// Stand-in for Crashlytics (not served): a crash-reporting service is not rebuilt here.
package com.crashlytics.android.core;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/** Writes what would be reported to logcat, unless disabled. */
public class CrashlyticsCore extends Kit {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public void logException(Throwable throwable) {
        // Only the stack trace is written to logcat, under the tag "Crashlytics". Unlike the real
        // CrashlyticsCore, no non-fatal report is recorded or sent.
        if (!disabled) Log.e("Crashlytics", Log.getStackTraceString(throwable));
    }

    public void log(int priority, String tag, String msg) {
        // Any priority other than ERROR is written at INFO, and nothing goes into a crash report.
        // The real CrashlyticsCore logs at the given priority and keeps the message for reports.
        if (!disabled) Log.println(Log.ERROR == priority ? Log.ERROR : Log.INFO, tag, msg);
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
