/*
 * Polls up to 32 times at 250 ms intervals, about eight seconds, waiting for the rotation schedule
 * to have an item. It then submits the buffered scan with a newline appended. On timeout it only
 * clears the wait toast and logs.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.delay
import nl.nornera.kiosk.MainActivity

internal class ScanQueueJob(
    private val activity: MainActivity,
) {
    suspend fun run() {
        repeat(32) {
            // Ends quietly if the buffered scan was cleared in the meantime.
            val buffered = activity.bufferedScan ?: return
            if (activity.rotationManager.hasScheduleItem()) {
                activity.bufferedScan = null
                activity.waitToast?.cancel()
                activity.waitToast = null
                activity.submitScanInput(buffered + "\n")
                return
            }
            delay(250)
        }

        activity.waitToast?.cancel()
        activity.waitToast = null
        Log.w("MainActivity", "queueScanUntilScheduleReady: timeout, schedule nog niet beschikbaar")
    }
}
