package unnamed

import android.util.Log
import android.webkit.JavascriptInterface
import nl.nornera.kiosk.MainActivity

/**
 * AndroidTelemetryBridge: the pages report their own measurements (e.g. their part of a scan's
 * timing), which go to the log next to the native ones the activity writes.
 */
class TelemetryBridge(private val activity: MainActivity) {
    @JavascriptInterface
    fun report(payload: String) {
        Log.i("MainActivity", payload)
    }
}
