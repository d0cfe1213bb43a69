package unnamed

import nl.nornera.kiosk.MainActivity
import org.json.JSONObject

/**
 * The kiosk screen's page callbacks. Variant 0 is the WebView's navigation callback (the URL it
 * goes to); variants 1 and 2 are the display rotation's pending and report listeners, which hand
 * each client report to the activity as a server message.
 */
class PageEventHandler(
    private val activity: MainActivity,
    private val variant: Int,
) : ReportListener, (String) -> Unit {
    override fun invoke(url: String) {
        // The page name (e.g. "sspr.html") decides how keys are handled; other URLs give null.
        activity.currentPage = MainActivity.extractHtmlPage(url)
    }

    override fun onReport(report: JSONObject) {
        ServerEvents.messages.tryEmit(report)
    }
}
