package nl.nornera.kiosk

import android.os.Looper
import android.view.KeyEvent
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.RotationStandIn

/** Scan input and index mode. */
@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val kiosk = KioskFixture()
    private val rotation = RotationStandIn(kiosk.server)
    private lateinit var activity: MainActivity
    private val webView get() = shadowOf(activity.binding.webView)

    private fun start() {
        activity = kiosk.start()
    }

    @After
    fun stop() = kiosk.stop()

    private fun scan(text: String) {
        val keys = text.map { KeyEvent.keyCodeFromString("KEYCODE_$it") } + KeyEvent.KEYCODE_ENTER
        keys.forEach { activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it)) }
    }

    @Test
    fun scanIsInjectedIntoTheSchedulePageAndIndexModeEndsAfter10SecondsWithoutOverlay() {
        rotation.playlist("Profiel 1", 5, "schedule")
        start()
        assertTrue(await { webView.lastLoadedUrl.orEmpty().contains("weekrooster-zermelo.html?norneraItemOrder=0") })
        webView.webViewClient.onPageStarted(activity.binding.webView, webView.lastLoadedUrl, null)
        webView.webViewClient.onPageFinished(activity.binding.webView, webView.lastLoadedUrl)
        assertEquals("weekrooster-zermelo.html", activity.currentPage)

        scan("427")
        assertTrue(activity.indexModeActive)
        assertTrue(activity.rotationManager.isPaused)
        // The report exchange marked the schedule data as changed, so the page is loaded again
        // and the scan waits for it.
        assertTrue(webView.lastLoadedUrl.contains("weekrooster-zermelo.html"))
        webView.webViewClient.onPageFinished(activity.binding.webView, webView.lastLoadedUrl)
        // The page answers that its userInput field is not there yet, then that it is: the scan is
        // injected again once the field exists.
        webView.lastEvaluatedJavascriptCallback.onReceiveValue("false")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        webView.lastEvaluatedJavascriptCallback.onReceiveValue("true")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(webView.lastEvaluatedJavascript.contains("inputField.value = '427';"))
        assertFalse(activity.transitionInProgress)

        // While the page's self-registration overlay shows, index mode stays and the rotation waits.
        val looper = shadowOf(Looper.getMainLooper())
        fun overlayShows(answer: String) {
            assertTrue(webView.lastEvaluatedJavascript.contains("selfRegistrationOverlay"))
            webView.lastEvaluatedJavascriptCallback.onReceiveValue(answer)
            looper.idle()
        }
        looper.idleFor(Duration.ofSeconds(10))
        overlayShows("true")
        looper.idleFor(Duration.ofSeconds(5))
        assertTrue(activity.indexModeActive)
        assertTrue(activity.rotationManager.isPaused)
        // Once it is hidden, index mode ends 10 s after the last key and the rotation goes on.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        looper.idleFor(Duration.ofMillis(9_900))
        assertTrue(activity.indexModeActive)
        looper.idleFor(Duration.ofMillis(100))
        overlayShows("false")
        assertFalse(activity.indexModeActive)
        assertFalse(activity.rotationManager.isPaused)
    }

    @Test
    fun scanWithoutScheduleWaitsForOne() {
        start()
        assertTrue(await { kiosk.server.callsTo(RotationStandIn.CLIENT_REPORT).isNotEmpty() })
        scan("427")
        assertEquals("Scan ontvangen, wacht op rooster...", ShadowToast.getTextOfLatestToast())
        assertEquals("427", activity.bufferedScan)
        assertFalse(activity.indexModeActive)

        rotation.playlist("Profiel 1", 5, "schedule")
        assertTrue(await(25_000) { activity.rotationManager.hasScheduleItem() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertNull(activity.bufferedScan)
        assertTrue(activity.indexModeActive)
    }
}
