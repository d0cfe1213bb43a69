/*
 * Runs the whole app once, in real time, the way a device would after boot, and prints what it
 * shows instead of asserting. It registers each handler class on one StandInServer, writes prefs
 * from a system property, and sends the boot broadcast through the receiver and the service. It
 * then builds whichever activity the service asked for, and polls the WebView, printing each new
 * URL until the run time ends.
 */
package nl.nornera.kiosk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppUpdateStandIn
import unnamed.AssetStandIn
import unnamed.CommandStandIn
import unnamed.LicenceStandIn
import unnamed.ProDvxDeviceStandIn
import unnamed.RotationStandIn
import unnamed.ScreenshotStandIn
import unnamed.StandInServer
import unnamed.UserLookupStandIn

/**
 * Starts the app as a device would after boot, against the stand-ins in stubs/, and prints what it
 * shows. Not part of the test run; README: `mvn -B test -Dtest=DeviceRun`. Properties:
 * kiosk.run.seconds (default 30), kiosk.run.prefs (e.g. api_key=KEY,hostname=scherm-1,exit_code=1234),
 * kiosk.run.playlist (item types, default changes,digital_clock,schedule; 5 s each).
 */
@RunWith(RobolectricTestRunner::class)
class DeviceRun {
    @Test
    fun runAfterBoot() {
        val server = StandInServer()
        // Each constructor reference is called with the server and its result is dropped, so it is
        // kept only for what construction does.
        listOf(::CommandStandIn, ::AssetStandIn, ::LicenceStandIn, ::ProDvxDeviceStandIn, ::AppUpdateStandIn,
            ::ScreenshotStandIn, ::UserLookupStandIn).forEach { it(server) }
        val playlist = System.getProperty("kiosk.run.playlist", "changes,digital_clock,schedule").split(',')
        RotationStandIn(server).playlist("Profiel 1", 5, *playlist.toTypedArray())
        // This is set before the activity starts, so the app's requests go to this server.
        System.setProperty("kiosk.stubs.url", server.baseUrl())
        println("[kiosk] stand-ins on ${server.baseUrl()}")

        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("nornera_kiosk_prefs", Context.MODE_PRIVATE).edit()
        // Entries without '=' are skipped. "api_key=KEY,hostname=scherm-1" writes two strings. The
        // empty default splits to [""], which the filter drops, so no prefs are written and boot
        // leads to SetupActivity.
        System.getProperty("kiosk.run.prefs", "").split(',').filter { '=' in it }
            .forEach { prefs.putString(it.substringBefore('='), it.substringAfter('=')) }
        prefs.commit()

        BootCompletedReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val serviceIntent = shadowOf(app).nextStartedService
        println("[kiosk] boot: service started ${serviceIntent.component?.className}")
        // startCommand runs onStartCommand, which queues the activity that is read on the next
        // line.
        Robolectric.buildService(BootStartService::class.java, serviceIntent).create().startCommand(0, 1)
        val activityIntent = shadowOf(app).nextStartedActivity
        println("[kiosk] activity started: ${activityIntent.component?.className}")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(activityIntent.component!!.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(type, activityIntent).setup()
        val activity = controller.get()
        if (activity is SetupActivity) println("[kiosk] setup screen: licence key, screen name, exit code, orientation, exit gesture")

        var shown: String? = null
        // kiosk.run.seconds must parse as a long. The default 30 puts the end 30000 ms from now.
        val end = System.currentTimeMillis() + System.getProperty("kiosk.run.seconds", "30").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            // Looper time and wall time both advance about 50 ms per pass, because the app's loops
            // run on real threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            // Only a MainActivity has a WebView to watch. For SetupActivity the url stays null and
            // nothing is printed.
            val url = (activity as? MainActivity)?.let { shadowOf(it.binding.webView).lastLoadedUrl }
            if (url != null && url != shown) {
                shown = url
                println("[kiosk] WebView loads $url")
            }
        }
        controller.pause().stop().destroy()
        server.stop()
    }
}
