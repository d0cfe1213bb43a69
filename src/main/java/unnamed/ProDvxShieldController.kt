package unnamed

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The vendor kiosk shield of ProDVX devices, applied and released through the ProDVX device API, the
 * device's reboot, and the licence check of the setup screen. Without a context (the setup's
 * licence check) nothing is a ProDVX device.
 */
class ProDvxShieldController @JvmOverloads constructor(context: Context? = null) {

    private val client = context?.let { ProDvxAppUpdateClient(it.applicationContext) }

    /** The licence server's answer: the setup saves only a licence that is both valid and active. */
    class License(val valid: Boolean, val active: Boolean, val message: String)

    /** A ProDVX device: its manufacturer names ProDVX, or com.prodvx.api 23 or later is installed. */
    fun isProDvxDevice(): Boolean =
        client != null && ProDvxTokenContinuation(client, null, 0).invokeSuspend(Unit) as Boolean

    suspend fun resolveBaseUrl(token: String): String? = client?.resolveBaseUrl(token)

    /**
     * One device API call; true when it answers successfully. Throws when the call fails; cancelling
     * the caller cancels the call.
     */
    suspend fun sendRequest(baseUrl: String, path: String, token: String): Boolean = runInterruptible(Dispatchers.IO) {
        Http.execute(ProDvxAppUpdateClient.deviceCall(baseUrl, path, token)).use { response ->
            if (!response.isSuccessful) Log.w(TAG, "ProDVX $path faalt met HTTP ${response.code}")
            response.isSuccessful
        }
    }

    /** Applies the kiosk shield on a ProDVX device; false elsewhere or when the device API refuses. */
    suspend fun applyKioskShield(): Boolean = isProDvxDevice() && shieldRequest(APPLY_PATH)

    /** Releases the kiosk shield before the app closes; another device has none to release. */
    suspend fun prepareRelease(): Boolean = !isProDvxDevice() || shieldRequest(RELEASE_PATH)

    /** Reboots a ProDVX device; false elsewhere or when the device API refuses (no shield error). */
    suspend fun rebootDevice(): Boolean = isProDvxDevice() && request(REBOOT_PATH)

    /** The last failed shield request of this process, for the setup screen; null when none failed. */
    suspend fun fetchError(): String? = lastError

    private suspend fun request(path: String): Boolean = ProDvxRequestJob(this, ApiTokenSource.getToken(""), path).invoke()

    /** An apply or release: its outcome is the shield error that [fetchError] gives. */
    private suspend fun shieldRequest(path: String): Boolean {
        val done = request(path)
        lastError = if (done) null else "ProDVX-verzoek $path is niet gelukt."
        return done
    }

    /** Asks the licence server about [apiKey] for [hostname]; a failed request counts as not valid. */
    fun resolveLicense(apiKey: String, hostname: String?): License {
        val body = JSONObject()
            .put("license_key", apiKey)
            .put("hostname", hostname.orEmpty())
            .toString()
            .toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(LICENSE_URL).post(body).build()
        return runCatching {
            Http.client.newCall(request).execute().use { response ->
                val json = JSONObject(response.body?.string().orEmpty().ifBlank { "{}" })
                License(json.optBoolean("valid"), json.optBoolean("active"), json.optString("message"))
            }
        }.getOrElse { error ->
            Log.w(TAG, "Licentiecontrole mislukt", error)
            License(valid = false, active = false, message = "")
        }
    }

    companion object {
        private const val TAG = "ProDvxApiKioskShield"
        private const val APPLY_PATH = "/v1/applyKioskShield"
        private const val RELEASE_PATH = "/v1/releaseKioskShield"
        private const val REBOOT_PATH = "/v1/reboot"
        private const val LICENSE_URL = "https://backend.example/api/android/license/"

        @Volatile
        private var lastError: String? = null
    }
}
