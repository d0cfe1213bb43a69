/*
 * Tests the vendor shield that MainActivity and SetupActivity apply and release through the device
 * API routes on the test server. ShadowBuild sets the manufacturer, which selects the vendor path.
 * It covers one apply at start, and a refused apply that is retried by the delayed trigger and
 * stored as an error that ProDvxShieldController.fetchError reads. It also covers the key check
 * before the device-token request, a failed reboot reported as command status, and a release
 * unanswered within 3 s, after which the app still closes.
 */
package nl.nornera.kiosk

import android.app.Activity
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import unnamed.CommandStandIn
import unnamed.LicenceStandIn
import unnamed.ProDvxDeviceStandIn
import unnamed.ProDvxDeviceStandIn.APPLY_SHIELD
import unnamed.ProDvxDeviceStandIn.RELEASE_SHIELD
import unnamed.ProDvxShieldController
import unnamed.StandInServer

/** The ProDVX shield and device: the vendor shield through the device API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProDvxShieldTest {
    private val kiosk = KioskFixture()
    private val server = kiosk.server
    /**
     * The handler is built on the fixture's server when the test class is created, so its counts
     * include every call a test makes.
     */
    private val device = ProDvxDeviceStandIn(server)

    @Before
    fun stubs() {
        // Registered before each test so the device-token route answers; the object itself is not
        // kept.
        LicenceStandIn(server)
    }

    @After
    fun stop() = kiosk.stop()

    private fun start(manufacturer: String, key: String = "ABCD-EFGH-IJKL-MNOP"): MainActivity {
        ShadowBuild.setManufacturer(manufacturer)
        return kiosk.start("api_key" to key, "exit_code" to "1234")
    }

    /**
     * Any path under /v1/ counts as a call to the device API.
     */
    private fun deviceCalls() = server.calls.count { it.path.startsWith("/v1/") }

    @Test
    fun proDvxStartAppliesTheShieldOnceWithin10sAndExitReleasesIt() {
        // The key has surrounding spaces and lower case; the token request body checked below must
        // carry it trimmed and upper-cased.
        val activity = start("ProDVX", key = " abcd-efgh-ijkl-mnop ")
        assertTrue(await { device.count(APPLY_SHIELD) == 1 && activity.vendorShieldApplied })
        // The device token is asked with the trimmed, upper-cased key; the refusal leaves no token.
        val tokenAsk = JSONObject(server.callsTo(LicenceStandIn.DEVICE_TOKEN).first().bodyText())
        assertEquals("ABCD-EFGH-IJKL-MNOP", tokenAsk.getString("license_key"))
        assertEquals("scherm-1", tokenAsk.getString("hostname"))
        // single() also asserts that exactly one apply was sent by this point.
        assertNull(server.callsTo(APPLY_SHIELD).single().query)

        activity.triggerVendorShield("test")
        // After 6.5 s of looper time the delayed triggers have run. The apply count must still be
        // 1 because the shield is already applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6_500)) // DelayedTask 1 and 2 run too
        assertFalse(await(500) { device.count(APPLY_SHIELD) > 1 })

        activity.exitKiosk("test")
        assertTrue(await { device.count(RELEASE_SHIELD) == 1 })
        assertEquals(1, device.count(APPLY_SHIELD))
    }

    @Test
    fun anotherDeviceSendsNothingToTheDeviceApi() {
        val activity = start("Samsung")
        activity.triggerVendorShield("test")
        activity.exitKiosk("test")
        assertTrue(await { activity.isFinishing })
        assertFalse(await(500) { deviceCalls() > 0 })
        runBlocking { activity.commandHandler.runCommand("reboot") }
        assertEquals(0, deviceCalls())
    }

    @Test
    fun refusedApplyIsRetriedByTheDelayedTriggerAndReportedAsError() {
        server.route(APPLY_SHIELD) { StandInServer.Reply.json(500, "{}") }
        // "not-a-licence" fails TokenStore.tokenPattern, so no device-token call is made, yet the
        // apply is still tried and refused.
        val activity = start("ProDVX", key = "not-a-licence")
        // The job ending while the count is 1 means the first try has finished as refused.
        assertTrue(await { device.count(APPLY_SHIELD) == 1 && activity.vendorShieldJob?.isActive == false })
        assertFalse(activity.vendorShieldApplied)
        assertNotNull(runBlocking { ProDvxShieldController().fetchError() })
        // A key that does not match the licence pattern is never sent to the device-token endpoint.
        assertTrue(server.callsTo(LicenceStandIn.DEVICE_TOKEN).isEmpty())

        server.route(APPLY_SHIELD) { StandInServer.Reply.json(200, "{}") }
        // 2.5 s of looper time reaches the delayed retry, which now gets a 200 reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
        assertTrue(await { device.count(APPLY_SHIELD) == 2 && activity.vendorShieldApplied })
        // After a successful apply, fetchError must return null again.
        assertNull(runBlocking { ProDvxShieldController().fetchError() })

        // A failed reboot is reported as the command's status, not as a shield error.
        val commands = CommandStandIn(server)
        server.route(ProDvxDeviceStandIn.REBOOT) { StandInServer.Reply.json(500, "{}") }
        runBlocking { activity.commandHandler.runCommand("reboot") }
        assertEquals(listOf("failed"), commands.statuses)
        assertNull(runBlocking { ProDvxShieldController().fetchError() })
    }

    @Test
    fun releaseNotAnsweredWithin3sCountsAsNotReleasedAndTheAppClosesAnyway() {
        server.route(RELEASE_SHIELD) {
            // The reply is held 8 s, well past the 3 s limit, so it cannot arrive in time.
            Thread.sleep(8_000)
            StandInServer.Reply.json(200, "{}")
        }
        ShadowBuild.setManufacturer("ProDVX")
        fun closesAfter3s(activity: Activity, leave: () -> Unit) {
            val asked = device.count(RELEASE_SHIELD)
            leave()
            assertTrue(await { device.count(RELEASE_SHIELD) == asked + 1 })
            // Once the release call is seen, 3 s of looper time lets the timeout fire. The app
            // must then be finishing within 1 s of wall time, long before the 8 s reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // The unanswered call is cancelled: the app closes now, not when the device answers.
            assertTrue(await(1_000) { activity.isFinishing })
        }
        // SetupActivity is checked first, then MainActivity. The count taken inside closesAfter3s
        // keeps the two release calls apart.
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        closesAfter3s(setup) { setup.closeAppButton.performClick() }
        assertEquals(
            "Kiosk-afscherming kon niet volledig worden vrijgegeven; app wordt wel gesloten.",
            ShadowToast.getTextOfLatestToast(),
        )
        val kioskScreen = start("ProDVX")
        closesAfter3s(kioskScreen) { kioskScreen.exitKiosk("test") }
    }
}
