package nl.nornera.kiosk

import android.content.Context
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.StandInServer

/**
 * What the kiosk tests share: the stand-in server that kiosk.stubs.url points at, the prefs, and
 * MainActivity started as the system starts it and destroyed again (which frees port 8080).
 */
internal class KioskFixture {
    val server = StandInServer()
    var controller: ActivityController<MainActivity>? = null

    init {
        System.setProperty("kiosk.stubs.url", server.baseUrl())
    }

    fun prefs(vararg values: Pair<String, String?>) {
        val editor = RuntimeEnvironment.getApplication().getSharedPreferences("nornera_kiosk_prefs", Context.MODE_PRIVATE).edit()
        values.forEach { (key, value) -> editor.putString(key, value) }
        editor.commit()
    }

    fun start(vararg values: Pair<String, String?>): MainActivity {
        prefs("api_key" to "KEY-1", "hostname" to " scherm-1 ", *values)
        return Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup().get()
    }

    fun stop() {
        controller?.takeUnless { it.get().isDestroyed }?.pause()?.stop()?.destroy()
        System.clearProperty("kiosk.stubs.url")
        runCatching { server.stop() }
    }
}

/** The app's loops run on real threads and in real time: idles the main looper until [done] or [millis] pass. */
internal fun await(millis: Long = 10_000, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + millis
    while (!done()) {
        if (System.currentTimeMillis() > deadline) return false
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return true
}
