package unnamed

import nl.nornera.kiosk.MainActivity

/** Posted by MainActivity.onCreate on a ProDVX device: [variant] 1 at 2.5 s, 2 at 6 s after start. */
class DelayedTask(
    private val activity: MainActivity,
    private val variant: Int,
) : Runnable {
    override fun run() {
        when (variant) {
            1 -> activity.triggerVendorShield(reason = "startup+2500ms")
            2 -> activity.triggerVendorShield(reason = "startup+6000ms")
        }
    }
}
