package unnamed

import android.util.Log
import nl.nornera.kiosk.MainActivity

/**
 * The callbacks MainActivity hands to its parts, by variant: 0 whether the foreground guard is
 * enabled, 1 the base URL of the rooster pages, 2 the assets were updated, 3 the screenshot
 * service ran into an error.
 */
class ActivityCallback(
    private val activity: MainActivity,
    private val variant: Int,
) : Supplier, () -> String, Runnable, ErrorSink {
    override fun get(): Any = !activity.exitInProgress && !activity.isFinishing

    /** The local rooster server when it runs, else the WebView asset loader's own domain. */
    override fun invoke(): String =
        if (activity.localHttpServer?.running?.get() == true) LOCAL_BASE_URL else ASSET_LOADER_BASE_URL

    /** Reloads the page on screen so it reads the new data. */
    override fun run() {
        activity.runOnUiThread { activity.binding.webView.reload() }
    }

    override fun perform(): Any {
        Log.w("ScreenshotUploader", "Screenshot-upload fout (variant $variant)")
        MainActivity.logMemoryUsage("screenshot_error")
        return Unit
    }

    companion object {
        const val LOCAL_BASE_URL = "http://127.0.0.1:8080"
        const val ASSET_LOADER_BASE_URL = "https://appassets.androidplatform.net"
    }
}
