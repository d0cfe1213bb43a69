/*
 * Runs as a suspend block that calls one DisplayRotationManager method chosen by variant: 0 calls
 * handleClientReport, 1 calls pollEmergencyMode, and any other value calls runPlaybackLoop.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class ForwardingContinuation(
    private val target: DisplayRotationManager,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> target.handleClientReport()
            1 -> target.pollEmergencyMode()
            else -> target.runPlaybackLoop()
        }
    }
}
