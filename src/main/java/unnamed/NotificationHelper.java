/*
 * Holds the boot channel's id and builds that channel with low importance and no badge; a
 * NotificationChannel from createChannel and configureChannel takes effect only once passed to
 * NotificationManager.createNotificationChannel.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/** The boot notification's channel, and starting the boot service in the foreground. */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "nornera_boot_start";

    private NotificationHelper() {
    }

    public static void initialize() {
    }

    public static void startForegroundService(Context context, Intent intent) {
        // Needs API 26; the started service must then call startForeground promptly, or the system
        // stops it.
        context.startForegroundService(intent);
    }

    public static NotificationChannel createChannel() {
        // Low importance posts without sound.
        return new NotificationChannel(CHANNEL_ID, "Kiosk starten", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("Meldingen bij het starten van de kiosk na het opstarten");
        channel.setShowBadge(false);
    }
}
