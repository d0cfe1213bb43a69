/*
 * Bundles three suspending startup steps for the main activity: forwarding server events,
 * launching the rotation loop and preparing the shield release.
 */
package unnamed

import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import nl.nornera.kiosk.MainActivity

internal class ActivityStartupJob(
    private val activity: MainActivity,
) {
    /**
     * Tags 0 and 1 tell each wrapped flow whether its values are messages or signals.
     */
    suspend fun collectServerEvents() {
        // Both server streams are merged into one event stream for the activity
        merge(
            MappedEventFlow(ServerEvents.messages, 0),
            MappedEventFlow(ServerEvents.signals, 1),
        ).collect { event -> activity.handleServerEvent(event) }
    }

    suspend fun startRotation() {
        val rotationManager = activity.rotationManager
        // Runs under the rotation manager's own scope, so this call returns right after launching.
        rotationManager.scope.launch { rotationManager.runRotation() }
    }

    suspend fun releaseShield() = activity.proDvxApiKioskShield.prepareRelease()
}
