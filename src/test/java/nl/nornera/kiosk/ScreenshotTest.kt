/*
 * Tests screenshot upload from MainActivity. With a network that reports internet and with an api
 * key, exactly one multipart upload carries a scaled JPEG and the X-API-Key and X-Hostname
 * headers. With no key, nothing is sent.
 */
package nl.nornera.kiosk

import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.ScreenshotStandIn

/** Screenshots. */
@RunWith(RobolectricTestRunner::class)
class ScreenshotTest {
    private val app = RuntimeEnvironment.getApplication()
    private val kiosk = KioskFixture()
    private lateinit var activity: MainActivity

    private fun start(apiKey: String?) {
        ScreenshotStandIn(kiosk.server)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network is given the internet capability before the activity starts.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // A null apiKey stores a null api_key pref.
        activity = kiosk.start("api_key" to apiKey)
    }

    @After
    fun stop() = kiosk.stop()

    /** Uploads once more through the activity's own service, now that the window is laid out. */
    private fun runFor(millis: Long) {
        val screenshots = activity.screenshotService
        // The upload is launched in the service's own scope; await then polls until an upload call
        // shows up or the time passes.
        screenshots.scope.launch { screenshots.uploadScreenshot() }
        await(millis) { kiosk.server.callsTo(ScreenshotStandIn.UPLOAD).isNotEmpty() }
    }

    @Test
    fun uploadsAScaledJpegWithBothHeaders() {
        start("KEY-1")
        runFor(15_000)
        val upload = kiosk.server.callsTo(ScreenshotStandIn.UPLOAD).single()
        assertEquals("KEY-1", upload.header("X-API-Key"))
        assertEquals("scherm-1", upload.header("X-Hostname"))
        val body = upload.body
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets in body.
        val text = String(body, Charsets.ISO_8859_1)
        assertTrue(text.contains("name=\"screenshot\"; filename=\"screenshot.jpg\""))
        // The JPEG bytes start after the blank line that ends the part headers following
        // image/jpeg, and +4 skips that "\r\n\r\n".
        val start = text.indexOf("\r\n\r\n", text.indexOf("image/jpeg")) + 4
        val jpeg = BitmapFactory.decodeByteArray(body, start, body.size - start)
        // The larger side must be at most 960, so a bigger capture has to be scaled down.
        assertTrue(maxOf(jpeg.width, jpeg.height) <= 960)
    }

    @Test
    fun withoutApiKeyNothingIsSent() {
        start(null)
        // Only 2 s are waited here, since no upload is expected to arrive.
        runFor(2_000)
        assertTrue(kiosk.server.callsTo(ScreenshotStandIn.UPLOAD).isEmpty())
    }
}
