// Stand-in for Icepick (not served). Icepick saves and restores the fields a class marks @State
// through helper classes its annotation processor generates; no class of this app marks any, so
// there is nothing to save or restore.
package icepick;

import android.os.Bundle;

public final class Icepick {
    private Icepick() {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
    }
}
