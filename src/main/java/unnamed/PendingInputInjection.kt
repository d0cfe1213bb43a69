/*
 * Injects a scanned text into the activity's WebView page and checks that the page's userInput
 * element exists, injecting a second time if the element had to be waited for. It then logs a
 * timing breakdown built from the activity's scan timestamps and clears the activity's per-scan
 * state. After that it restarts the index-mode timer when needed and hands over to
 * processQueuedScan. The checks run every 16 ms through evaluateJavascript until the element
 * appears or 480 ms have passed since the first injection.
 */
package unnamed

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import nl.nornera.kiosk.MainActivity
import org.json.JSONObject

internal class PendingInputInjection(
    private val inputText: String,
    private val activity: MainActivity,
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        val injectionStartedMs: Long = SystemClock.elapsedRealtime()
        activity.injectScanIntoPage(inputText)
        var waited = false
        // Wait up to 480 ms for the page's input field; inject again if it had to be awaited.
        while (SystemClock.elapsedRealtime() - injectionStartedMs < 480L) {
            // Suspends until the JavaScript callback returns; only the exact result string "true"
            // counts as present.
            val present: Boolean =
                suspendCancellableCoroutine { cont ->
                    activity.binding.webView
                        .evaluateJavascript(
                            "(function(){return !!document.getElementById('userInput');})();",
                        ) { value ->
                            cont.resume(value == "true")
                        }
                }
            if (present) break

            waited = true
            delay(16L)
        }
        // Injects again whenever at least one check failed, including when the 480 ms window ran
        // out and the element never appeared.
        if (waited) {
            activity.injectScanIntoPage(inputText)
        }
        val injectionCompletedMs: Long = SystemClock.elapsedRealtime() - injectionStartedMs
        // Only slow injection phases, over 80 ms, are logged at debug level.
        if (injectionCompletedMs > 80L) {
            Log.d(
                "MainActivity",
                "startPendingInputInjection: klaar na ${injectionCompletedMs}ms (domWacht=$waited)",
            )
        }
        val now: Long = SystemClock.elapsedRealtime()
        val scheduleLoadAt: Long? = activity.scheduleLoadTime
        val breakdown =
            JSONObject().apply {
                put("event", "perf_scan_native_breakdown")
                put("dom_waited", waited)
                put("inject_phase_ms", injectionCompletedMs)
                // With no Enter time the start falls back to the accepted time, giving 0. For
                // example, Enter at 1000 and acceptance at 1150 gives 150. Negative gaps are
                // clamped to 0.
                put(
                    "enter_to_submit_ms",
                    ((activity.lastScanAcceptedTime ?: now) -
                        (activity.lastEnterKeyTime ?: (activity.lastScanAcceptedTime ?: now)))
                        .coerceAtLeast(0L),
                )
                put(
                    "submit_to_inject_start_ms",
                    (injectionStartedMs - (activity.lastScanAcceptedTime ?: injectionStartedMs))
                        .coerceAtLeast(0L),
                )
                // A missing schedule load time is written as JSON null instead of leaving the key
                // out.
                if (scheduleLoadAt == null) {
                    put("schedule_load_until_inject_ms", JSONObject.NULL)
                } else {
                    put(
                        "schedule_load_until_inject_ms",
                        (injectionStartedMs - scheduleLoadAt).coerceAtLeast(0L),
                    )
                }
            }
        Log.i("MainActivity", breakdown.toString())
        activity.lastScanReceivedTime?.let { scanTimestampMs ->
            Log.i(
                "MainActivity",
                "perf_scan_to_injection_ms=${SystemClock.elapsedRealtime() - scanTimestampMs}",
            )
        }
        MainActivity.logMemoryUsage("inject_completed")
        // All scan timestamps, pendingScanInput and transitionInProgress are cleared before
        // processQueuedScan runs, so the next scan carries no leftover state.
        activity.lastScanReceivedTime = null
        activity.lastEnterKeyTime = null
        activity.lastScanAcceptedTime = null
        activity.scheduleLoadTime = null
        activity.pendingScanInput = null
        activity.transitionInProgress = false
        // The index-mode timer is restarted only after injection, and its reason includes the
        // elapsed injection time.
        if (activity.indexModeActive) {
            activity.startIndexModeTimer(
                reason = "na-injectie, elapsedMs=$injectionCompletedMs",
            )
        }
        activity.processQueuedScan()
    }
}
