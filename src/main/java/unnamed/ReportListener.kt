package unnamed

import org.json.JSONObject

/** Receives the client reports the display rotation fetches. */
interface ReportListener {
    fun onReport(report: JSONObject)
}
