/*
 * Drives a started kiosk activity against routes on the fixture's server: page rotation and
 * schedule items, remote commands, asset file updates and the JavaScript user-lookup bridge. Each
 * test arranges routes before or during the run, then polls until the activity, its WebView or the
 * server's recorded calls show the effect. The private await turns a timeout into a failure naming
 * what was awaited, instead of a bare false.
 */
package nl.nornera.kiosk

import java.io.File
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import unnamed.AssetStandIn
import unnamed.CommandStandIn
import unnamed.ProDvxDeviceStandIn
import unnamed.RotationStandIn
import unnamed.UserLookupBridge
import unnamed.UserLookupStandIn

/** Display rotation, server events, remote commands, asset updates and user lookup. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val kiosk = KioskFixture()
    private val server = kiosk.server
    private val rotation = RotationStandIn(server)
    private val commands = CommandStandIn(server)
    private val assets = AssetStandIn(server)
    private val lookup = UserLookupStandIn(server)
    private fun start() = kiosk.start()

    @After
    fun stop() = kiosk.stop()

    private fun await(seconds: Int, what: String, check: () -> Boolean) {
        // The package-level await takes milliseconds, so 20 s becomes 20000; naming its package
        // keeps the call off this method of the same name.
        if (!nl.nornera.kiosk.await(seconds * 1000L, check)) fail("no $what within $seconds s")
    }

    @Test
    fun rotationPlaysThePlaylistEvacuationAndWaiting() {
        // Item names map to page files: changes to changes.html and digital_clock to
        // clock-digital.html.
        rotation.playlist("Hal", 5, "changes", "digital_clock")
        val activity = start()
        val webView = shadowOf(activity.binding.webView)
        val pages = mutableListOf<String>()
        // Keeps only transitions, adding a page when it differs from the last one recorded, so
        // reloads of the same page don't repeat in the list.
        fun page(): String {
            val name = webView.lastLoadedUrl.orEmpty().substringAfterLast('/')
            if (name != pages.lastOrNull()) pages += name
            return name
        }
        await(20, "changes, clock, changes") {
            page()
            pages.joinToString().contains("changes.html, clock-digital.html, changes.html")
        }
        // An empty playlist under emergency shows evacuation; with emergency cleared and nothing
        // to play the screen falls back to waiting.
        rotation.playlist("Hal", 5)
        rotation.emergency = true
        await(25, "evacuation page") { page() == "evacuation.html" }
        rotation.emergency = false
        await(25, "waiting page") { page() == "waiting.html" }

        assertEquals(listOf("Hal"), rotation.confirmations)
        val report = server.callsTo(RotationStandIn.CLIENT_REPORT).first()
        assertEquals("KEY-1", report.header("X-API-Key"))
        assertEquals("scherm-1", report.header("X-DisplayName"))
        // The confirmed report reached the activity as a server signal.
        assertTrue(activity.rotationManager.scheduleDataChanged)
    }

    @Test
    fun scheduleItemsFollowTheirTimeWindowAndViewMode() {
        // Zero seconds and nanos make toString give HH:mm, e.g. 10:30 rather than 10:30:07.123.
        val now = LocalTime.now().withSecond(0).withNano(0)
        fun schedule(order: Int, mode: String, from: LocalTime, until: LocalTime) = JSONObject()
            .put("type", "schedule").put("order", order).put("schedule_view_mode", mode)
            .put("days_of_week", JSONArray(RotationStandIn.DAYS))
            .put("time_from", from.toString()).put("time_until", until.toString())
        // At 10:30, order 7 runs 11:30 to 12:30 and order 3 runs 09:30 to 11:30, so only order 3
        // is live and its day mode is used.
        rotation.items = JSONArray()
            .put(schedule(7, "week", now.plusHours(1), now.plusHours(2)))
            .put(schedule(3, "day", now.minusHours(1), now.plusHours(1)))
        val manager = start().rotationManager
        await(10, "the playlist") { manager.hasScheduleItem() }
        // Only the item whose window holds now counts: its day view and its order.
        assertTrue(manager.buildPageUrl(null).endsWith("/dagrooster-zermelo.html?norneraItemOrder=3"))
        // A preferred schedule page wins over the rotation's.
        assertTrue(manager.buildPageUrl("weekrooster-zermelo.html").endsWith("/weekrooster-zermelo.html?norneraItemOrder=3"))
    }

    @Test
    fun remoteCommandsRunAndReportTheirStatus() {
        // This manufacturer sends reboot to the device API, counted below by REBOOT calls.
        ShadowBuild.setManufacturer("ProDVX")
        ProDvxDeviceStandIn(server)
        // An unknown command is reported as failed rather than dropped.
        commands.pending("dance")
        val activity = start()
        await(10, "dance failed") { commands.statuses == listOf("failed") }
        // Queued only after the first status, so statuses line up with commands in order.
        commands.pending("reboot")
        await(15, "reboot status") { commands.statuses.size == 2 }
        assertEquals("completed", commands.statuses[1])
        assertEquals(1, server.callsTo(ProDvxDeviceStandIn.REBOOT).size)
        commands.pending("close")
        await(15, "close") { activity.isFinishing }
        assertEquals(listOf("failed", "completed", "completed"), commands.statuses)
    }

    @Test
    fun resetCommandClearsThePrefsAndOpensSetup() {
        commands.pending("reset")
        val activity = start()
        await(10, "setup screen") {
            // Every poll drains all intents started since the last one, so the setup intent is
            // found even behind others.
            generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == SetupActivity::class.java.name }
        }
        assertEquals(listOf("completed"), commands.statuses)
        // Mode 0 is MODE_PRIVATE; both keys being gone shows the reset cleared the saved setup.
        val prefs = app.getSharedPreferences("nornera_kiosk_prefs", 0)
        assertNull(prefs.getString("api_key", null))
        assertNull(prefs.getString("hostname", null))
        // The command runs off the main thread: finishAffinity follows startActivity there.
        await(5, "kiosk finished") { activity.isFinishing }
    }

    @Test
    fun assetUpdatesFetchWhatIsNewOrChanged() {
        // Data files land directly in rooster/data and video files in its videos folder.
        assets.file("weektimetables.json", "data", "{\"week\":1}")
        assets.file("intro.mp4", "video", "VIDEO")
        val activity = start()
        val data = File(activity.filesDir, "rooster/data")
        await(10, "asset files") {
            File(data, "videos/intro.mp4").exists() && File(data, "weektimetables.json").readText() == "{\"week\":1}"
        }
        assertEquals("VIDEO", File(data, "videos/intro.mp4").readText())
        await(5, "page reload") { shadowOf(activity.binding.webView).reloadInvocations > 0 }

        val service = activity.assetUpdateService
        // Run under the service's mutex so it cannot overlap another holder of the lock; true with
        // still one fetch per file shows unchanged hashes are skipped.
        assertTrue(runBlocking { service.mutex.withLock { service.update() } })
        assertEquals(1, server.callsTo(AssetStandIn.MEDIA + "weektimetables.json").size)
        assertEquals(1, server.callsTo(AssetStandIn.MEDIA + "intro.mp4").size)

        // With the server gone the round returns false and failureCount rises.
        server.stop()
        assertFalse(runBlocking { service.mutex.withLock { service.update() } })
        await(15, "a failed round") { service.failureCount > 0 }
    }

    @Test
    fun userLookupBridgeAnswersThePage() {
        val activity = start()
        val webView = shadowOf(activity.binding.webView)
        val bridge = webView.getJavascriptInterface("AndroidUserLookupBridge") as UserLookupBridge
        // Waits for JavaScript naming the request id, cuts out the argument of
        // __onAndroidUserLookupResult (28 is the length of that name plus its parenthesis),
        // decodes the JSON string literal and parses the string as the envelope.
        fun envelope(requestId: String): JSONObject {
            await(10, "answer $requestId") { webView.lastEvaluatedJavascript.orEmpty().contains(requestId) }
            val js = webView.lastEvaluatedJavascript
            val quoted = js.substring(js.lastIndexOf("__onAndroidUserLookupResult(") + 28, js.lastIndexOf(");"))
            return JSONObject(JSONTokener(quoted).nextValue() as String)
        }

        lookup.user("T1", "{\"name\":\"Jan Jansen\"}").user("T2", "{\"name\":\"Piet Pieters\"}")
        fun name(answer: JSONObject) = answer.getJSONObject("payload").getJSONObject("user").getString("name")
        bridge.lookupUser("T1", "r1")
        val first = envelope("r1")
        assertEquals(200, first.getInt("status"))
        assertEquals("Jan Jansen", name(first))
        bridge.lookupUser("T2", "r2")
        assertEquals("Piet Pieters", name(envelope("r2")))
        val call = server.callsTo(UserLookupStandIn.USER_LOOKUP).first()
        // Only the first lookup's call is read: the token travels in the query and the key as a
        // header.
        assertEquals("token=T1", call.query)
        assertEquals("KEY-1", call.header("X-API-Key"))

        bridge.lookupUser("ONBEKEND", "r3")
        val unknown = envelope("r3")
        assertEquals(404, unknown.getInt("status"))
        assertEquals("not_found", unknown.getJSONObject("payload").getString("status"))

        bridge.lookupUser("  ", "r4")
        val blank = envelope("r4")
        assertEquals(400, blank.getInt("status"))
        assertEquals("bad_request", blank.getJSONObject("payload").getString("status"))
        // Four lookups but three calls: the blank token is refused in the app with 400 and never
        // sent.
        assertEquals(3, server.callsTo(UserLookupStandIn.USER_LOOKUP).size)
    }
}
