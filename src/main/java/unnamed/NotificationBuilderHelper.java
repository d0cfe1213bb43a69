/*
 * Static helpers that each set one property on a Notification.Builder bound to
 * NotificationHelper.CHANNEL_ID; they share no state, so after createBuilder they can run in any
 * order.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

/** The API 26+ steps of building the boot notification in channel nornera_boot_start. */
public final class NotificationBuilderHelper {
    private NotificationBuilderHelper() {
    }

    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, NotificationHelper.CHANNEL_ID);
    }

    public static void applyBadge(Notification.Builder builder) {
        builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static void applyGroupAlert(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void applyTimeout(Notification.Builder builder) {
        // A timeout of 0 means no timeout, so the notification is never cancelled automatically.
        builder.setTimeoutAfter(0L);
    }

    /**
     * createBuilder already set this id, so on its builder this repeats the same channel.
     */
    public static void applyChannelId(Notification.Builder builder) {
        builder.setChannelId(NotificationHelper.CHANNEL_ID);
    }

    public static void applyFlags(Notification.Builder builder) {
        builder.setShortcutId(null);
    }
}
