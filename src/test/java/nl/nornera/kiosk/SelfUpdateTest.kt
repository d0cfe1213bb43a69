/*
 * Exercises AutoUpdateService's self-update against AppUpdateStandIn routes on the fixture's
 * server. A newer offered version code ends either in an ACTION_VIEW installer intent for the
 * downloaded APK or, when the build manufacturer is ProDVX, in download and install calls to the
 * device API. @After clears installInProgress, which lives on the class and would otherwise carry
 * into the next test.
 */
package nl.nornera.kiosk

import android.content.Intent
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import unnamed.AppUpdateStandIn
import unnamed.AutoUpdateService
import unnamed.LicenceStandIn
import unnamed.ProDvxDeviceStandIn
import unnamed.StandInServer
import unnamed.UpdateResult

/** The app self-update: the offer and the APK from the stand-in, installed by installer or device API. */
@RunWith(RobolectricTestRunner::class)
class SelfUpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val kiosk = KioskFixture()
    private val server = kiosk.server
    private val offer = AppUpdateStandIn(server)
    private val device = ProDvxDeviceStandIn(server)

    @Before
    fun stubs() {
        LicenceStandIn(server)
        kiosk.prefs("api_key" to "ABCD-EFGH-IJKL-MNOP", "hostname" to "scherm-1")
        // A non-empty body, so the byte comparison of the saved file cannot pass on the default
        // empty array.
        offer.apkBytes = byteArrayOf(0x50, 0x4b, 3, 4)
    }

    @After
    fun stop() {
        kiosk.stop()
        AutoUpdateService.installInProgress.set(false)
    }

    // The service's check on its own, as ServiceLoop 0 runs it, without the rest of the kiosk screen.
    private fun check(manufacturer: String): UpdateResult? {
        // The manufacturer is set before the service is built and picks the path: ProDVX uses the
        // device API, Samsung the installer; null means no update was started.
        ShadowBuild.setManufacturer(manufacturer)
        val service = AutoUpdateService(Robolectric.buildActivity(MainActivity::class.java).get())
        return runBlocking { service.checkForUpdate() }
    }

    @Test
    fun newerVersionAtKioskStartIsDownloadedAndHandedToTheInstaller() {
        offer.offeredVersion = 2
        kiosk.start("api_key" to "ABCD-EFGH-IJKL-MNOP")
        var install: Intent? = null
        assertTrue(await {
            // Each poll takes the next started activity off the queue, so the first ACTION_VIEW
            // found is kept with ?: instead of being lost to later polls.
            install = install ?: shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }
            install != null
        })
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("${app.packageName}.fileprovider", install!!.data!!.authority)
        assertArrayEquals(offer.apkBytes, File(app.cacheDir, "updates/update.apk").readBytes())
        // The check sends a JSON body holding the licence key and this package's name.
        val asked = JSONObject(server.callsTo(AppUpdateStandIn.CHECK).first().bodyText())
        assertEquals("ABCD-EFGH-IJKL-MNOP", asked.getString("license_key"))
        assertEquals(app.packageName, asked.getString("package_name"))
        assertFalse(AutoUpdateService.installInProgress.get())
    }

    @Test
    fun newerVersionOnProDvxIsInstalledByTheDeviceApi() {
        offer.offeredVersion = 2
        assertEquals(UpdateResult.Success, check("ProDVX"))
        val download = server.callsTo(ProDvxDeviceStandIn.DOWNLOAD_FILE).first().query
        assertTrue(download, download.contains("url=https") && download.contains("latest.apk"))
        val install = server.callsTo(ProDvxDeviceStandIn.INSTALL_FILE).first().query
        // %2F is an encoded slash: the device is told to install /sdcard/Download/latest.apk, the
        // file named in the download call.
        assertTrue(install, install.contains("file=%2Fsdcard%2FDownload%2Flatest.apk"))
        assertTrue(server.callsTo(AppUpdateStandIn.APK).isEmpty())
    }

    @Test
    fun noNewerVersionDownloadsNothing() {
        offer.offeredVersion = 0
        assertNull(check("Samsung"))
        assertNull(check("ProDVX"))
        assertTrue(server.callsTo(AppUpdateStandIn.APK).isEmpty())
        assertEquals(0, device.count(ProDvxDeviceStandIn.DOWNLOAD_FILE))
    }

    @Test
    fun emptyApkUrlOnProDvxIsAnError() {
        offer.offeredVersion = 2
        offer.apkUrl = ""
        // The empty URL is caught before any device call, as the zero download count shows.
        assertEquals(UpdateResult.Error("Lege APK URL voor ProDVX-installatie"), check("ProDVX"))
        assertEquals(0, device.count(ProDvxDeviceStandIn.DOWNLOAD_FILE))
    }

    @Test
    fun deviceDownloadThatFailsEndsInItsStatus() {
        offer.offeredVersion = 2
        server.route(ProDvxDeviceStandIn.DOWNLOAD_INFO) {
            StandInServer.Reply.json(200, "{\"DownloadStatus\":\"FAILED\",\"StatusText\":\"geen ruimte\"}")
        }
        // The device's status and its text are joined as FAILED: geen ruimte, and the install is
        // never asked for.
        assertEquals(UpdateResult.Error("ProDVX downloadstatus niet succesvol: FAILED: geen ruimte"), check("ProDVX"))
        assertEquals(0, device.count(ProDvxDeviceStandIn.INSTALL_FILE))
    }

    @Test
    fun installerThatCannotStartShowsTheFailureAndLetsChecksGoOn() {
        offer.offeredVersion = 2
        // Robolectric then throws when startActivity finds no handler, which is the failure under
        // test.
        shadowOf(app).checkActivities(true) // no activity handles the installer intent
        // The download still counts as Success; the start failure shows later as a toast.
        assertEquals(UpdateResult.Success, check("Samsung"))
        assertTrue(AutoUpdateService.installInProgress.get())
        // The flag still set makes this check return null, which the single APK call below
        // confirms.
        assertNull(check("Samsung")) // no second download while the installer is being started
        assertTrue(await { ShadowToast.getLatestToast() != null })
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Update mislukt: installatie starten is niet gelukt ("))
        assertFalse(AutoUpdateService.installInProgress.get())
        assertEquals(1, server.callsTo(AppUpdateStandIn.APK).size)
    }
}
