/*
 * Tests MainActivity's start-up in portrait: the WebView binding, the files installed under
 * filesDir/rooster, the client config written from the prefs, and the local server on port 8080
 * that serves that directory. It also checks the foreground guard. The guard starts MainActivity
 * again when another package's process is in the foreground, and starts nothing when the kiosk's
 * own package is.
 */
package nl.nornera.kiosk

import android.app.ActivityManager
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The kiosk screen, the local rooster server and the guards. */
@RunWith(RobolectricTestRunner::class)
class KioskScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val kiosk = KioskFixture()

    private fun start() = kiosk.start("screen_orientation" to "portrait")

    @After
    fun stop() = kiosk.stop()

    private fun get(path: String): Pair<Int, String> {
        // This is real loopback traffic, so the activity must have bound port 8080.
        // KioskFixture.stop destroys the activity to free the port for the next test.
        val connection = URL("http://127.0.0.1:8080$path").openConnection() as HttpURLConnection
        val code = connection.responseCode
        // HttpURLConnection throws from inputStream on an error status, so any code other than 200
        // is read from errorStream.
        val body = (if (code == 200) connection.inputStream else connection.errorStream).bufferedReader().readText()
        connection.disconnect()
        return code to body
    }

    @Test
    fun startsWithWebViewRoosterFilesAndLocalServer() {
        val activity = start()
        // The id is compared as a raw number, so it must equal the generated id of the WebView in
        // the layout.
        assertTrue(activity.findViewById<WebView>(2131231258) === activity.binding.webView)
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        val rooster = File(activity.filesDir, "rooster")
        assertTrue(File(rooster, ".assets_installed_v1").exists())
        assertTrue(File(rooster, "waiting.html").exists())
        assertTrue(File(rooster, "data/img/leerlingen").isDirectory)
        assertTrue(File(rooster, "data/timeslots.json").exists())
        val config = JSONObject(File(rooster, "data/client-config.json").readText())
        // The key is stored Base64-encoded without line breaks. "KEY-1" is the value
        // KioskFixture.start writes.
        assertEquals(Base64.encodeToString("KEY-1".toByteArray(), Base64.NO_WRAP), config.getString("license_key"))
        // KioskFixture stores " scherm-1 ", so the display name has to be the trimmed hostname.
        assertEquals("scherm-1", config.getString("display_name"))

        val (code, body) = get("/waiting.html")
        assertEquals(200, code)
        assertEquals(File(rooster, "waiting.html").readText(), body)
        assertEquals(404, get("/bestaat-niet.html").first)
        // The path is decoded as a URL path: "+" stays, %20 is a space.
        File(rooster, "data/a+b.json").writeText("{\"plus\":1}")
        File(rooster, "data/a b.json").writeText("{\"space\":1}")
        assertEquals(200 to "{\"plus\":1}", get("/data/a+b.json"))
        assertEquals(200 to "{\"space\":1}", get("/data/a%20b.json"))
        // A path that climbs out of the served directory must get 404.
        assertEquals(404, get("/../shared_prefs/nornera_kiosk_prefs.xml").first)
    }

    @Test
    fun foregroundGuardBringsKioskBackEvery15Seconds() {
        val activity = start()
        val other = ActivityManager.RunningAppProcessInfo("com.other.app", 1, arrayOf("com.other.app"))
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setProcesses(listOf(other))
        // Drains the start requests queued so far, so the next read sees only what the guard
        // starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Fifteen seconds of looper time lets one guard check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // With the kiosk itself in front, nothing is started.
        val own = ActivityManager.RunningAppProcessInfo(activity.packageName, 1, arrayOf(activity.packageName))
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setProcesses(listOf(own))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // The earlier read drained the queue, so null here means this second 15 s started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
