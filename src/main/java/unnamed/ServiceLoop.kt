package unnamed

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * A service's periodic loop, launched in the service's own scope: [variant] 0 checks for an app
 * update (AutoUpdateService) every 5 minutes, 3 uploads a screenshot (ScreenshotUploader) every
 * minute. A step that throws is logged (a screenshot step also reported to the uploader's error
 * sink) and the loop goes on.
 */
class ServiceLoop(
    private val service: Any,
    private val variant: Int,
) {
    suspend fun run() {
        when (variant) {
            0 -> {
                val updates = service as AutoUpdateService
                // 5 minutes: the longest ProDVX install (120 s download + 180 s install) fits between checks.
                repeatEvery(300_000L, "AutoUpdateService") { updates.checkForUpdate() }
            }
            3 -> {
                val screenshots = service as ScreenshotUploader
                // Every minute: more often than ScreenshotUploader logs a success (once per 5 minutes).
                // A failed upload is reported to the service's error sink (ProDvxTokenContinuation 2).
                repeatEvery(60_000L, "ScreenshotUploader", { ProDvxTokenContinuation(screenshots, null, 2).invokeSuspend(Unit) }) {
                    screenshots.uploadScreenshot()
                }
            }
        }
    }

    private suspend fun repeatEvery(intervalMs: Long, tag: String, onError: () -> Unit = {}, step: suspend () -> Unit) {
        while (currentCoroutineContext().isActive) {
            try {
                step()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                Log.e(tag, "Periodieke taak mislukt", error)
                onError()
            }
            delay(intervalMs)
        }
    }
}
