/*
 * Started by BootCompletedReceiver on API 26 and up to post a low-priority foreground notification
 * and then open the kiosk activity. onStartCommand creates the notification channel, builds the
 * notification field by field on a Notification.Builder and calls startForeground. It then reads
 * AppState.prefs to choose MainActivity or SetupActivity exactly as
 * BootCompletedReceiver.launchKiosk does, starts that activity and stops itself. AppState.prefs
 * must already be set, as the receiver does before starting this service.
 */
package nl.nornera.kiosk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Api29Helper;
import unnamed.Api36Helper;
import unnamed.AppState;
import unnamed.ArrayBackedList;
import unnamed.Diagnostics;
import unnamed.NotificationBuilderHelper;
import unnamed.NotificationHelper;
import kotlin.text.StringsKt;

public final class BootStartService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The channel is registered before building so that the foreground notification can be
        // posted on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.initialize();
            NotificationChannel channel = NotificationHelper.createChannel();
            NotificationHelper.configureChannel(channel);
            Object systemService = getSystemService(NOTIFICATION_SERVICE);
            // getClass() fails fast with a NullPointerException if the notification service is
            // missing.
            systemService.getClass();
            ((NotificationManager) systemService).createNotificationChannel(channel);
        }
        ArrayList actions = new ArrayList();
        ArrayList people = new ArrayList();
        ArrayList invisibleActionList = new ArrayList();
        // A default Notification serves only as a source of default values, such as when, icon,
        // flags and sound, that are copied into the builder.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        ArrayList personUris = new ArrayList();
        CharSequence contentTitle = "NorneRa Kiosk";
        // Title and text are capped at 5120 characters; both constant strings are far shorter, so
        // they pass through unchanged.
        if ("NorneRa Kiosk".length() > 5120) {
            contentTitle = "NorneRa Kiosk".subSequence(0, 5120);
        }
        CharSequence contentText = "Kiosk starten...";
        if ("Kiosk starten...".length() > 5120) {
            contentText = "Kiosk starten...".subSequence(0, 5120);
        }
        notification.icon = android.R.drawable.ic_menu_info_details;
        Bundle addedExtras = new Bundle();
        // On API 26 and up the builder comes from NotificationBuilderHelper; older versions use
        // the plain constructor.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationBuilderHelper.createBuilder(this) : new Notification.Builder(this);
        Notification.Builder iconLevel = builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView);
        CharSequence tickerText = notification.tickerText;
        // The flag-derived settings read the default notification's flags, which are 0, so
        // ongoing, only-alert-once, auto-cancel and the full-screen high-priority setting are all
        // false.
        iconLevel.setTicker(tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null).setContentIntent(null).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setNumber(0).setProgress(0, 0, false);
        builder.setLargeIcon((Icon) null);
        // The priority only matters below API 26, where channels do not set importance.
        builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_LOW);
        Iterator actionIterator = actions.iterator();
        if (actionIterator.hasNext()) {
            actionIterator.next().getClass();
            Diagnostics.report();
            return 0;
        }
        builder.setShowWhen(true);
        builder.setLocalOnly(false);
        builder.setGroup(null);
        builder.setSortKey(null);
        builder.setGroupSummary(false);
        builder.setCategory(null);
        builder.setColor(Notification.COLOR_DEFAULT);
        // VISIBILITY_PRIVATE hides the notification content on a secure lock screen.
        builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        builder.setPublicVersion(null);
        builder.setSound(notification.sound, notification.audioAttributes);
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 28 the person entries are merged into one list, person strings first and then
        // URIs, before each one is passed to addPerson.
        if (sdkInt < Build.VERSION_CODES.P) {
            ArrayList personStrings = new ArrayList(people.size());
            Iterator it = people.iterator();
            if (it.hasNext()) {
                Object next = it.next();
                next.getClass();
                Diagnostics.report();
                return 0;
            }
            ArrayBackedList arrayBackedList = new ArrayBackedList(personUris.size() + personStrings.size());
            arrayBackedList.addAll(personStrings);
            arrayBackedList.addAll(personUris);
            personUris = new ArrayList(arrayBackedList);
        }
        if (!personUris.isEmpty()) {
            Iterator it2 = personUris.iterator();
            while (it2.hasNext()) {
                builder.addPerson((String) it2.next());
            }
        }
        // Car extensions are built only when invisible actions exist; otherwise the extras are
        // cleared with setExtras(null).
        if (invisibleActionList.size() > 0) {
            Bundle car = new Bundle();
            Bundle bundle = car.getBundle("android.car.EXTENSIONS");
            Bundle carExtras = bundle == null ? new Bundle() : bundle;
            Bundle crossToHost = new Bundle(carExtras);
            Bundle invisibleActions = new Bundle();
            if (invisibleActionList.size() > 0) {
                Integer.toString(0);
                if (invisibleActionList.get(0) == null) {
                    new Bundle();
                    throw null;
                }
                Diagnostics.report();
                return 0;
            }
            carExtras.putBundle("invisible_actions", invisibleActions);
            crossToHost.putBundle("invisible_actions", invisibleActions);
            car.putBundle("android.car.EXTENSIONS", carExtras);
            addedExtras.putBundle("android.car.EXTENSIONS", crossToHost);
            builder.setExtras(car);
        } else {
            builder.setExtras(null);
        }
        builder.setRemoteInputHistory((CharSequence[]) null);
        // On API 26 and up the helper methods apply badge, group alert, timeout, channel id and
        // flags before the silencing below.
        if (sdkInt >= Build.VERSION_CODES.O) {
            NotificationBuilderHelper.applyBadge(builder);
            NotificationBuilderHelper.applyGroupAlert(builder);
            NotificationBuilderHelper.applyTimeout(builder);
            NotificationBuilderHelper.applyChannelId(builder);
            NotificationBuilderHelper.applyFlags(builder);
            // CHANNEL_ID is never empty, so on API 26 and up sound, defaults, lights and
            // vibration are always cleared and the notification stays silent.
            if (!TextUtils.isEmpty(NotificationHelper.CHANNEL_ID)) {
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (sdkInt >= Build.VERSION_CODES.P) {
            Iterator it3 = people.iterator();
            if (it3.hasNext()) {
                it3.next().getClass();
                Diagnostics.report();
                return 0;
            }
        }
        // applyQuickReply and applyBubble run on API 29 and up, and applyApi36 runs on API 36 and
        // up.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            Api29Helper.applyQuickReply(builder);
            Api29Helper.applyBubble(builder);
        }
        if (sdkInt >= 36) {
            Api36Helper.applyApi36(builder);
        }
        Notification notification2 = builder.build();
        notification2.getClass();
        // On API 26 and up, a service started through startForegroundService must call
        // startForeground soon after it starts, or the system raises an error; id 1 identifies
        // this notification.
        startForeground(1, notification2);
        SharedPreferences sharedPreferences = AppState.prefs;
        String hostname = null;
        // If prefs was never set, throwUninitialized is called, and throw null ensures the method
        // cannot continue past it.
        if (sharedPreferences == null) {
            AppState.throwUninitialized("prefs");
            throw null;
        }
        String apiKey = sharedPreferences.getString("api_key", null);
        Class targetActivity;
        // This applies the same rule as launchKiosk. For example, api_key "k" with hostname " abc
        // " trims to "abc" and opens MainActivity, while a missing or blank api_key or hostname
        // opens SetupActivity.
        if (apiKey != null && !StringsKt.isBlank(apiKey)) {
            SharedPreferences sharedPreferences2 = AppState.prefs;
            if (sharedPreferences2 == null) {
                AppState.throwUninitialized("prefs");
                throw null;
            }
            String string = sharedPreferences2.getString("hostname", null);
            if (string != null) {
                String trimmed = StringsKt.trim(string).toString();
                if (trimmed != null && trimmed.length() > 0) {
                    hostname = trimmed;
                }
            }
            targetActivity = (hostname != null && !StringsKt.isBlank(hostname)) ? MainActivity.class : SetupActivity.class;
        } else {
            targetActivity = SetupActivity.class;
        }
        Intent launchIntent = new Intent(this, targetActivity);
        // NEW_TASK is required to start an activity from a service; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the activity out of the back stack and the recents list.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(launchIntent);
        // stopSelf(startId) stops the service only if no newer start request has arrived since
        // this one.
        stopSelf(startId);
        // If the process is killed, the service is not recreated.
        return START_NOT_STICKY;
    }
}
