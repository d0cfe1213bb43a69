/*
 * Polls the server for a pending command in a loop that runs while the calling scope is active.
 * The fetch runs on the IO dispatcher, and a matching command is run inline, so the next poll
 * waits until that command finishes. A local retry count, kept across passes, sets the delay
 * between polls.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

class CommandPoller(
    private val commandHandler: CommandHandler,
) {
    suspend fun CoroutineScope.poll() {
        var retryCount = 0

        while (isActive) {
            try {
                val response: JSONObject? = withContext(Dispatchers.IO) {
                    commandHandler.apiClient.fetchCommand()
                }

                // A null response or any status other than "success" counts as a failure; a
                // success resets the count even when no command is waiting.
                if (response != null && response.optString("status") == "success") {
                    retryCount = 0

                    val command = response.optString("pending_command", "")
                    val status = response.optString("command_status", "")

                    if (command.isNotBlank() && status == "pending") {
                        commandHandler.runCommand(command)
                    }
                } else {
                    retryCount++
                }
            } catch (e: Exception) {
                // Exceptions from the fetch or from runCommand both land here and lengthen the
                // next delay.
                retryCount++
                Log.e("CommandHandlerAndroid", "Error checking commands", e)
            }

            // Exponential backoff with jitter after failures, capped at five minutes
            val baseDelay = 10_000L
            val delayMs = if (retryCount > 0) {
                // Examples: retryCount 1 gives 10 s, 3 gives 40 s, 6 would give 320 s but is
                // capped at 300 s; the shift stops at 6, and jitter is added after the cap.
                val backoff = Math.min(baseDelay * (1 shl minOf(retryCount - 1, 6)), 300_000L)
                backoff + RetryJitter.instance.next()
            } else {
                baseDelay
            }

            delay(delayMs)
        }
    }
}
