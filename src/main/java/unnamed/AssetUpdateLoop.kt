/*
 * Runs asset updates in a loop while the scope is active. Each update runs under the service's
 * mutex. Consecutive failures are counted on the service, and the pause before the next round
 * grows with that count.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock

internal class AssetUpdateLoop(
    private val service: AssetUpdateService,
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            try {
                val updated = service.mutex.withLock { service.update() }
                // A false result counts as a failure just like an exception, and any success
                // resets the count to zero.
                if (updated) service.failureCount = 0 else service.failureCount++
            } catch (error: Exception) {
                service.failureCount++
                Log.e(TAG, "Error updating assets", error)
            }

            // Exponential backoff after failures, capped at five minutes plus jitter
            val delayMs = if (service.failureCount > 0) {
                // Example: a count of 1 gives 10 s and 3 gives 40 s. A count of 6 gives 320 s,
                // which is cut to the 300 s cap. The shift stops at 6, so larger counts stay
                // capped.
                val baseDelay = 10_000L shl minOf(service.failureCount - 1, 6)
                val backoff = minOf(baseDelay, 300_000L)
                backoff + RetryJitter.instance.next()
            } else {
                10_000L
            }
            delay(delayMs)
        }
    }

    private companion object {
        const val TAG = "AssetUpdateServiceAndroid"
    }
}
