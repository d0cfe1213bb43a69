package unnamed

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

/**
 * The ProDVX device API as the app self-update uses it (installApk in ProDvxInstallCoroutine.kt):
 * the device downloads the APK itself and installs it. Every call is a GET on `/v1/...` under the
 * resolved base URL, with the device token (when there is one) and the call's parameters in the query.
 */
class ProDvxAppUpdateClient(@JvmField val appContext: Context) {

    /** Where a download or install on the device stands; [finished] when it will not change anymore. */
    class TransferStatus(
        val finished: Boolean,
        val succeeded: Boolean,
        val statusMessage: String,
        val filePath: String = "",
    )

    /**
     * The device API's base URL when it answers there, else null. The stand-in setting
     * (Http.stubBase) takes the place of the device's own loopback address.
     */
    suspend fun resolveBaseUrl(token: String): String? {
        val baseUrl = Http.stubBase?.toString()?.trimEnd('/') ?: DEVICE_API_BASE
        return if (requestJsonSafe(baseUrl, "/v1/getDeviceInfo", token, emptyMap()) != null) baseUrl else null
    }

    /**
     * The JSON answer of one device API call; null when it fails, is not successful or is not JSON.
     * Cancelling the caller cancels the call.
     */
    suspend fun requestJsonSafe(
        baseUrl: String,
        path: String,
        token: String,
        params: Map<String, String>,
    ): JSONObject? = runInterruptible(Dispatchers.IO) {
        runCatching {
            Http.execute(deviceCall(baseUrl, path, token, params)).use { response ->
                val text = response.body?.string().orEmpty().trim()
                if (!response.isSuccessful) {
                    Log.w(TAG, "ProDVX $path faalt met HTTP ${response.code}")
                    null
                } else {
                    JSONObject(text)
                }
            }
        }.getOrElse { error ->
            Log.w(TAG, "ProDVX $path mislukt", error)
            null
        }
    }

    /**
     * Asks [endpoint] every [pollIntervalMs] (each time the first of [paramVariants] that answers)
     * until [extract] reads a finished status from the answer, or [timeoutMs] has passed.
     */
    suspend fun pollDownloadStatus(
        baseUrl: String,
        token: String,
        endpoint: String,
        paramVariants: List<Map<String, String>>,
        timeoutMs: Long,
        pollIntervalMs: Long,
        extract: (JSONObject) -> TransferStatus,
    ): TransferStatus {
        var last: TransferStatus? = null
        suspend fun pollOnce(): TransferStatus? =
            paramVariants.firstNotNullOfOrNull { requestJsonSafe(baseUrl, endpoint, token, it) }
                ?.let(extract)
                ?.also { last = it }
        val finished = withTimeoutOrNull(timeoutMs) {
            var status = pollOnce()
            while (status?.finished != true) {
                delay(pollIntervalMs)
                status = pollOnce()
            }
            status
        }
        return finished ?: TransferStatus(
            finished = false,
            succeeded = false,
            statusMessage = "geen eindstatus binnen ${timeoutMs / 1000} s (laatst: ${last?.statusMessage ?: "geen antwoord"})",
        )
    }

    /** getDownloadInfo's answer: the download's status and, once done, DownloadFilePath on the device. */
    fun extractDownloadState(json: JSONObject): TransferStatus = transferStatus(
        state = firstMatchingValue(json, "DownloadStatus", "downloadStatus", "Status", "status"),
        text = firstMatchingValue(json, "StatusText", "statusText", "statustext"),
        filePath = firstMatchingValue(json, "DownloadFilePath", "downloadFilePath", "filePath").orEmpty(),
    )

    /** getInstallInfo's answer: the install's status. */
    fun extractInstallState(json: JSONObject): TransferStatus = transferStatus(
        state = firstMatchingValue(json, "InstallStatus", "installStatus", "Status", "status"),
        text = firstMatchingValue(json, "StatusText", "statusText", "statustext"),
        filePath = "",
    )

    // SUCCESSFUL/SUCCESS end well and FAILED/ERROR end badly, in any case; anything else is still
    // under way.
    private fun transferStatus(state: String?, text: String?, filePath: String): TransferStatus {
        val normalized = state.orEmpty().trim().uppercase()
        val message = listOfNotNull(state?.takeIf(String::isNotBlank), text?.takeIf(String::isNotBlank))
            .joinToString(": ")
        return when (normalized) {
            "SUCCESSFUL", "SUCCESS" -> TransferStatus(true, true, message, filePath)
            "FAILED", "ERROR" -> TransferStatus(true, false, message, filePath)
            else -> TransferStatus(false, false, message, filePath)
        }
    }

    companion object {
        private const val TAG = "ProDvxAppUpdateClient"

        /** The device API on the device's loopback; the code names no address, this one is chosen. */
        private const val DEVICE_API_BASE = "http://127.0.0.1:8081"

        /** A GET of [path] on the device API, with the token (when there is one) and [params] in the query. */
        fun deviceCall(baseUrl: String, path: String, token: String, params: Map<String, String> = emptyMap()): Call {
            val url = "$baseUrl$path".toHttpUrl().newBuilder().apply {
                if (token.isNotBlank()) addQueryParameter("token", token)
                params.forEach { (name, value) -> addQueryParameter(name, value) }
            }.build()
            return Http.client.newCall(Request.Builder().url(url).get().build())
        }

        /** The first of [keys] whose value in [json] is not blank. */
        fun firstNonBlankValue(json: JSONObject, keys: List<String>): String? =
            keys.firstNotNullOfOrNull { key -> json.optString(key, "").takeIf(String::isNotBlank) }

        /** The value of the first of [keys] that [json] holds (and that is not null). */
        fun firstMatchingValue(json: JSONObject, vararg keys: String): String? =
            keys.firstOrNull { key -> json.has(key) && !json.isNull(key) }?.let { key -> json.optString(key) }
    }
}
