package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/** The token sent with the ProDVX device API requests. */
object ApiTokenSource {
    /**
     * Asks the device-token endpoint (ProDvxTokenContinuation 1) for a token for the stored licence
     * key and hostname; [fallback] when it gives none (refused, unreachable, or key or hostname not
     * valid). Cancelling the caller cancels the request.
     */
    suspend fun getToken(fallback: String): String {
        val token = runInterruptible(Dispatchers.IO) {
            ProDvxTokenContinuation(null, null, 1).invokeSuspend(Unit) as String?
        }
        return token ?: fallback
    }
}
