/*
 * Sends the device to the kiosk after a boot or quick-boot-power-on broadcast. onReceive loads the
 * shared preferences into AppState.prefs. On API 26 and up it then hands off to BootStartService
 * as a foreground service, falling back to launchKiosk if that start throws. On older versions it
 * calls launchKiosk directly, which picks MainActivity or SetupActivity from the saved api_key and
 * hostname.
 */
package nl.nornera.kiosk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import unnamed.AppState;
import unnamed.NotificationHelper;
import kotlin.text.StringsKt;

public final class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action, or a null intent, is ignored.
        if (AppState.areEqual(intent != null ? intent.getAction() : null, Intent.ACTION_BOOT_COMPLETED) || AppState.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.QUICKBOOT_POWERON")) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("nornera_kiosk_prefs", Context.MODE_PRIVATE);
            AppState.prefs = prefs;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent(context, BootStartService.class);
                try {
                    NotificationHelper.startForegroundService(context, serviceIntent);
                    return;
                } catch (Exception exception) {
                    Log.e("BootCompletedReceiver", "Failed to start BootStartService", exception);
                    // Any exception from starting the service falls back to launching the activity
                    // from the receiver itself.
                    launchKiosk(context);
                    return;
                }
            }
            launchKiosk(context);
        }
    }

    public static void launchKiosk(Context context) {
        SharedPreferences sharedPreferences = AppState.prefs;
        String hostname = null;
        if (sharedPreferences == null) {
            AppState.throwUninitialized("prefs");
            throw null;
        }
        String apiKey = sharedPreferences.getString("api_key", null);
        Class targetActivity;
        // MainActivity needs both a non-blank api_key and a non-blank hostname. For example,
        // hostname "  " trims to empty, so hostname stays null and SetupActivity is chosen.
        if (apiKey != null && !StringsKt.isBlank(apiKey)) {
            SharedPreferences sharedPreferences2 = AppState.prefs;
            if (sharedPreferences2 == null) {
                AppState.throwUninitialized("prefs");
                throw null;
            }
            String string = sharedPreferences2.getString("hostname", null);
            if (string != null) {
                String string2 = StringsKt.trim(string).toString();
                if (string2 != null && string2.length() > 0) {
                    hostname = string2;
                }
            }
            targetActivity = (hostname != null && !StringsKt.isBlank(hostname)) ? MainActivity.class : SetupActivity.class;
        } else {
            targetActivity = SetupActivity.class;
        }
        Intent launchIntent = new Intent(context, targetActivity);
        // NEW_TASK lets startActivity run from the receiver's context, which is not an activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(launchIntent);
    }
}
