// Stand-in for the Fabric SDK (not served): a crash-reporting service is not rebuilt here.
package io.fabric.sdk.android;

/** A part that Fabric.with holds. */
public abstract class Kit {
}
