package unnamed;

import android.util.Log;

/** Failure and warning reports shared by the app's classes. */
public final class Diagnostics {
    private Diagnostics() {
    }

    /** A notification part the boot notification does not use (actions, people) was found. */
    public static void report() {
        throw new IllegalStateException("Onverwacht notificatie-onderdeel");
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void warn(String path, String message) {
        Log.w("RoosterInstaller", message + path);
    }
}
