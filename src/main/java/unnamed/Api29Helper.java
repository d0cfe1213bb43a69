package unnamed;

import android.app.Notification;

/** The API 29+ steps of building the boot notification. */
public final class Api29Helper {
    private Api29Helper() {
    }

    public static void applyQuickReply(Notification.Builder builder) {
        builder.setAllowSystemGeneratedContextualActions(true);
    }

    public static void applyBubble(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }
}
