/*
 * Sends one request path for a target through the shield controller. It returns false when no base
 * URL resolves for the target or when sending throws.
 */
package unnamed

import android.util.Log

internal class ProDvxRequestJob(
    private val shield: ProDvxShieldController,
    private val target: String,
    private val path: String,
) {
    suspend fun invoke(): Boolean {
        val baseUrl = shield.resolveBaseUrl(target) ?: return false
        return runCatching { shield.sendRequest(baseUrl, path, target) }
            .getOrElse { error ->
                Log.w("ProDvxApiKioskShield", "ProDVX request mislukt voor $path (base=$baseUrl)", error)
                false
            }
    }
}
