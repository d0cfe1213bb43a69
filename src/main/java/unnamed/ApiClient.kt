package unnamed

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

/**
 * The display's calls to the signage servers. The request bodies are FetchCommandTask (the GETs)
 * and ApiRequestCoroutine (user lookup and the POSTs); each runs blocking on the IO dispatcher.
 */
class ApiClient {
    /** check-command: the pending remote command, or null on any failure. */
    suspend fun fetchCommand(): JSONObject? = fetch(0)

    /** client-report: the display's assigned and current profiles, or null on any failure. */
    suspend fun fetchClientReport(): JSONObject? = fetch(1)

    /** display-assets: the data files the display should hold, or null on any failure. */
    suspend fun fetchDisplayAssets(): JSONObject? = fetch(2)

    /** emergency-mode: the evacuation flag, or null on any failure. */
    suspend fun fetchEmergencyMode(): JSONObject? = fetch(3)

    /** user-lookup of a scanned token; never throws, failures come back as status 0. */
    suspend fun lookup(token: String): ApiResult = withContext(Dispatchers.IO) {
        ApiRequestCoroutine(token, this@ApiClient, null, 0).invokeSuspend(Unit) as ApiResult
    }

    /** Confirms the profile the display now shows (the client-report confirmation). */
    suspend fun setClientConfig(profile: String): Boolean = withContext(Dispatchers.IO) {
        ApiRequestCoroutine(profile, this@ApiClient, null, 1).invokeSuspend(Unit) as Boolean
    }

    /** Reports the outcome of the pending remote command to command-status. */
    suspend fun reportStatus(status: String): Boolean = withContext(Dispatchers.IO) {
        ApiRequestCoroutine(this@ApiClient, status, null).invokeSuspend(Unit) as Boolean
    }

    private suspend fun fetch(caseIndex: Int): JSONObject? = withContext(Dispatchers.IO) {
        FetchCommandTask(this@ApiClient, null, caseIndex).invokeSuspend(Unit) as JSONObject?
    }

    companion object {
        /** Emits when the server answered a client-report request successfully. */
        @JvmField
        val clientReportConfirmed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

        /** Every request carries the API key and the display name from the prefs. */
        @JvmStatic
        fun applyHeaders(client: ApiClient, builder: Request.Builder) {
            val apiKey = AppState.prefs.getString("api_key", null).orEmpty()
            val displayName = AppState.prefs.getString("hostname", null)?.trim().orEmpty()
            builder.header("X-API-Key", apiKey)
            builder.header("X-DisplayName", displayName)
        }

        /** The result of a GET the server answered with an error status: none. */
        @JvmStatic
        fun errorResult(client: ApiClient, statusCode: Int, body: String?): JSONObject? {
            Log.w("ClientApiClient", "error response status=$statusCode body=${body?.take(200)}")
            return null
        }
    }
}
