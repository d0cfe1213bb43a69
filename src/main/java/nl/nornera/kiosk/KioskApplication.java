package nl.nornera.kiosk;

import android.app.Application;
import android.app.NotificationManager;
import android.util.Log;
import android.webkit.WebView;

import unnamed.AppState;
import unnamed.Bootstrap;
import unnamed.CoreUtils;

public final class KioskApplication extends Application {
    public KioskApplication() {
        // Done in the constructor so Bootstrap.loggingHandler is installed before onCreate and
        // before any activity, service or receiver is created.
        CoreUtils.install(Bootstrap.loggingHandler);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppState.prefs = getSharedPreferences("nornera_kiosk_prefs", MODE_PRIVATE);
        Object systemService = getSystemService(NOTIFICATION_SERVICE);
        NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
        if (notificationManager != null) {
            // setInterruptionFilter throws SecurityException without notification policy access,
            // so access is checked first. INTERRUPTION_FILTER_NONE silences all interruptions.
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                Log.w("KioskApplication", "DND niet ingesteld: notificatiebeleid-toegang ontbreekt.");
            } else {
                try {
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
                } catch (SecurityException exception) {
                    Log.w("KioskApplication", "DND niet ingesteld: onvoldoende rechten.", exception);
                }
            }
        }
        // Turns off remote debugging of WebView contents for the whole process.
        WebView.setWebContentsDebuggingEnabled(false);
    }
}
