package unnamed;

import android.app.Notification;

/** The API 36+ step of building the boot notification. */
public final class Api36Helper {
    private Api36Helper() {
    }

    public static void applyApi36(Notification.Builder builder) {
        // The boot notification asks for no promoted-ongoing display, the default.
    }
}
