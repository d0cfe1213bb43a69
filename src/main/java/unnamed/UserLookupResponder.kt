/*
 * Runs a lookup through the activity's apiClient and passes the outcome to the page by calling
 * window.__onAndroidUserLookupResult, if the page defines it. The argument is JSON carrying
 * requestId, status and payload. A blank body becomes a null payload, a body that parses as a JSON
 * object is embedded as an object, and anything else is wrapped as {"raw": body}.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import nl.nornera.kiosk.MainActivity
import org.json.JSONObject

internal class UserLookupResponder(
    private val activity: MainActivity,
    private val query: String,
    private val requestId: String,
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        val result = activity.apiClient.lookup(query)
        val envelope =
            JSONObject().apply {
                put("requestId", requestId)
                put("status", result.status)
                val body = result.body
                if (body.isNullOrBlank()) {
                    put("payload", JSONObject.NULL)
                } else {
                    try {
                        put("payload", JSONObject(body))
                    } catch (e: Throwable) {
                        put("payload", JSONObject().put("raw", body))
                    }
                }
            }
        // The envelope is quoted as a JavaScript string literal, so the page callback receives a
        // string to parse rather than an object.
        val js =
            "window.__onAndroidUserLookupResult && window.__onAndroidUserLookupResult(" +
                JSONObject.quote(envelope.toString()) +
                ");"
        val webView = activity.binding.webView
        // Evaluation is posted to the WebView's own thread because this coroutine may run on
        // another thread.
        webView.post {
            webView.evaluateJavascript(js, null)
        }
    }
}
