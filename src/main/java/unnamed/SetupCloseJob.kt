/*
 * Closes the whole app after trying to release the kiosk shield. It can also show the shield's
 * error in place of the current error text.
 */
package unnamed

import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.withTimeoutOrNull
import nl.nornera.kiosk.SetupActivity

internal class SetupCloseJob(
    private val activity: SetupActivity,
) {
    suspend fun closeGracefully() {
        // A timeout after three seconds counts as not released, and the app still closes.
        val released = withTimeoutOrNull(3000L) {
            activity.proDvxApiKioskShield.prepareRelease()
        } ?: false
        Log.i("SetupActivity", "closeAppGracefully released=$released")
        if (!released) {
            Toast.makeText(
                activity,
                "Kiosk-afscherming kon niet volledig worden vrijgegeven; app wordt wel gesloten.",
                Toast.LENGTH_SHORT,
            ).show()
        }
        activity.finishAffinity()
    }

    suspend fun showError() {
        val error = activity.proDvxApiKioskShield.fetchError()
        // Cleared first so that only the shield error remains shown.
        activity.errorText.text = ""
        activity.showShieldError(error)
    }
}
