/*
 * Tests, under Robolectric, how the app starts after boot. A boot broadcast goes through
 * BootCompletedReceiver into BootStartService, which posts a low-importance foreground
 * notification and starts SetupActivity or MainActivity depending on the stored api_key and
 * hostname. Application start is checked for the uncaught-exception handler and for
 * do-not-disturb, which is switched on only when notification policy access is granted.
 */
package nl.nornera.kiosk

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.Bootstrap

/** App start and boot start. */
@RunWith(RobolectricTestRunner::class)
class BootTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This must be the same prefs file name the receiver and service read.
     */
    private val prefs = app.getSharedPreferences("nornera_kiosk_prefs", Context.MODE_PRIVATE)
    private val notifications get() = app.getSystemService(NotificationManager::class.java)!!

    /** Delivers [action] to the receiver, runs the service it starts, returns the activity started. */
    private fun boot(action: String): Intent? {
        BootCompletedReceiver().onReceive(app, Intent(action))
        // A null service means the receiver ignored the action, so boot returns null without
        // building a service.
        val serviceIntent = shadowOf(app).nextStartedService ?: return null
        val controller = Robolectric.buildService(BootStartService::class.java, serviceIntent).create()
        // The exact return value of onStartCommand is pinned, so a change of restart mode fails
        // here.
        assertEquals(2, controller.get().onStartCommand(serviceIntent, 0, 1))
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals("nornera_boot_start", notification.channelId)
        assertEquals("NorneRa Kiosk", notification.extras.getCharSequence("android.title").toString())
        assertEquals("Kiosk starten...", notification.extras.getCharSequence("android.text").toString())
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("nornera_boot_start").importance)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun appStartOpensPrefsAndSilencesOnlyWithPolicyAccess() {
        assertSame(Bootstrap.loggingHandler, Thread.getDefaultUncaughtExceptionHandler())
        val manager = shadowOf(notifications)
        manager.setNotificationPolicyAccessGranted(false)
        // onCreate is called a second time after access is granted, which shows the policy check
        // runs on each start.
        app.onCreate()
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.currentInterruptionFilter)
        manager.setNotificationPolicyAccessGranted(true)
        app.onCreate()
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, notifications.currentInterruptionFilter)
    }

    @Test
    fun bootWithoutSettingsOpensSetup() {
        assertEquals(SetupActivity::class.java.name, boot(Intent.ACTION_BOOT_COMPLETED)!!.component!!.className)
    }

    @Test
    fun bootWithKeyAndHostnameOpensKiosk() {
        // commit rather than apply, so the values are stored before the receiver reads them.
        prefs.edit().putString("api_key", "KEY").putString("hostname", "scherm-1").commit()
        val started = boot("android.intent.action.QUICKBOOT_POWERON")!!
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The whole flag set on the started intent is pinned as one integer, so adding or dropping
        // any flag fails.
        assertEquals(1954545664, started.flags)
    }

    @Test
    fun blankHostnameOpensSetup() {
        // A hostname of only spaces must count as missing.
        prefs.edit().putString("api_key", "KEY").putString("hostname", "  ").commit()
        assertEquals(SetupActivity::class.java.name, boot(Intent.ACTION_BOOT_COMPLETED)!!.component!!.className)
    }

    @Test
    fun otherActionStartsNothing() {
        BootCompletedReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        // A null intent must be ignored just like an unrelated action.
        BootCompletedReceiver().onReceive(app, null)
        assertNull(shadowOf(app).nextStartedService)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
