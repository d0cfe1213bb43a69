/*
 * Exposes the activity's screenshot capture as a suspending job.
 */
package unnamed

import nl.nornera.kiosk.MainActivity

class ActivityResumeJob(
    private val activity: MainActivity,
) {
    suspend fun run() = activity.captureScreenshot()
}
