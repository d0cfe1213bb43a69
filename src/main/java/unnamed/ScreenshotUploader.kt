/*
 * Takes a screenshot through screenshotSource on the main thread and scales it so its longer side
 * is at most 960 px. It compresses the image to JPEG at quality 35 and POSTs it as multipart form
 * data, sending the stored api_key and hostname as headers. The upload is skipped without counting
 * a failure when credentials are missing. A missing internet capability, a non-successful response
 * or a thrown error each increment failureCount, and a successful response resets it to 0.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.util.Log
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class ScreenshotUploader(
    private val context: Context,
    private val screenshotSource: ActivityResumeJob,
    @JvmField val errorSink: ErrorSink,
) {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the other coroutines started
     * in this scope; the work runs on the IO dispatcher.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var lastLogMs: Long = 0L
    /**
     * Counts failures since the last successful response.
     */
    private var failureCount: Int = 0

    suspend fun uploadScreenshot() {
        val apiKey = AppState.prefs.getString("api_key", null)
        // A hostname made only of whitespace becomes null here, so the check below rejects it.
        val hostname = AppState.prefs
            .getString("hostname", null)
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        if (apiKey.isNullOrBlank() || hostname.isNullOrBlank()) {
            return
        }
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = connectivityManager?.activeNetwork
        val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
        // Fails when there is no ConnectivityManager, no active network, or a network that does
        // not advertise internet capability.
        if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) != true) {
            failureCount += 1
            return
        }
        val uploadStartedMs = SystemClock.elapsedRealtime()
        // The screenshot has to be taken on the main thread.
        val bitmap: Bitmap? = withContext(Dispatchers.Main) { screenshotSource.run() }
        // A null screenshot ends the upload without counting a failure.
        val sourceBitmap = bitmap ?: return
        val maxSidePx = max(sourceBitmap.width, sourceBitmap.height)
        val scaledBitmap = when {
            maxSidePx <= 960 -> sourceBitmap
            else -> {
                // Both sides are scaled by 960/maxSide in integer arithmetic, so 1920x1080 becomes
                // 960x540. max(1, ...) stops a very thin side from rounding down to 0 px.
                val width = max(1, sourceBitmap.width * 960 / maxSidePx)
                val height = max(1, sourceBitmap.height * 960 / maxSidePx)
                Bitmap.createScaledBitmap(sourceBitmap, width, height, true)
            }
        }
        val jpegBytes = try {
            ByteArrayOutputStream().use { output ->
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 35, output)
                output.toByteArray()
            }
        } finally {
            // Both bitmaps are recycled even if compression throws. The scaled bitmap is recycled
            // only when it is a separate copy, so the same bitmap is not recycled twice.
            if (scaledBitmap !== sourceBitmap) {
                scaledBitmap.recycle()
            }
            sourceBitmap.recycle()
        }
        // A random UUID serves as the multipart boundary.
        val boundary = UUID.randomUUID().toString()
        val body = MultipartBody.Builder(boundary)
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "screenshot",
                "screenshot.jpg",
                jpegBytes.toRequestBody("image/jpeg".toMediaType()),
            )
            .build()
        val request = Request.Builder()
            .url("https://screens.example/zermelo/displays/api/upload-screenshot/")
            .addHeader("X-API-Key", apiKey)
            .addHeader("X-Hostname", hostname)
            .method("POST", body)
            .build()
        val result = runCatching {
            // OkHttp's execute() blocks the calling thread. runCatching turns any thrown error
            // into a counted failure instead of letting it propagate to the caller.
            Http.client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    failureCount = 0
                    val sizeBytes = jpegBytes.size
                    val durationMs = SystemClock.elapsedRealtime() - uploadStartedMs
                    val now = SystemClock.elapsedRealtime()
                    // Log a successful upload at most once every five minutes.
                    if (now - lastLogMs >= 300000L) {
                        lastLogMs = now
                        Log.i(
                            "ScreenshotUploader",
                            "Screenshot succesvol geüpload sizeKiB=${sizeBytes / 1024} durationMs=$durationMs",
                        )
                    }
                } else {
                    // A non-2xx status is logged on every attempt, without throttling.
                    failureCount += 1
                    Log.e("ScreenshotUploader", "Upload mislukt: HTTP ${response.code} ${response.message}")
                }
            }
        }
        result.exceptionOrNull()?.let { error ->
            failureCount += 1
            Log.e("ScreenshotUploader", "Upload netwerkfout", error)
        }
    }
}
