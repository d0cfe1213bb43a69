package unnamed

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import nl.nornera.kiosk.MainActivity

/** The kiosk screen's shield work, launched on its lifecycleScope; [variant] picks which. */
class KioskShieldCoroutine(
    private val activity: MainActivity,
    private val reason: String,
    private val variant: Int,
) {
    suspend fun run() {
        when (variant) {
            0 -> applyVendorShield()
            1 -> onUserActivity()
            2 -> exit()
            3 -> runIndexModeTimer()
        }
    }

    /** A scan or key in index mode restarts the 10 s index-mode timer. */
    private fun onUserActivity() {
        activity.lastIndexTriggerTime = SystemClock.elapsedRealtime()
        activity.startIndexModeTimer(reason)
    }

    /**
     * Index mode ends 10 s after the last activity, unless the page's self-registration overlay
     * shows: then the timer starts again. When it ends, the rotation goes on.
     */
    private suspend fun runIndexModeTimer() {
        delay(10_000L)
        if (!activity.indexModeActive) return
        if (activity.isSelfRegistrationOverlayVisible()) {
            activity.startIndexModeTimer(reason)
            return
        }
        activity.indexModeActive = false
        activity.pendingScanInput = null
        activity.transitionInProgress = false
        activity.keyBuffer.setLength(0)
        activity.rotationManager.isPaused = false
        Log.d("MainActivity", "indexModeTimer: index-mode beeindigd ($reason)")
    }

    /** Leaves the kiosk: releases the vendor shield (at most 3 s), then closes the app. */
    private suspend fun exit() {
        val released = withTimeoutOrNull(3000L) { ActivityStartupJob(activity).releaseShield() } ?: false
        Log.i("MainActivity", "exitKiosk reason=$reason released=$released")
        activity.finishAffinity()
    }

    /**
     * Applies the ProDVX kiosk shield. Only an apply that succeeded counts for triggerVendorShield's
     * 10 s skip, so on other devices every trigger comes through (and sends nothing).
     */
    private suspend fun applyVendorShield() {
        val applied = activity.proDvxApiKioskShield.applyKioskShield()
        if (applied) {
            activity.vendorShieldApplied = true
            activity.lastVendorShieldTime = SystemClock.elapsedRealtime()
        }
        Log.d("MainActivity", "vendorShield trigger=$reason applied=$applied")
    }
}
