package unnamed

import android.os.Handler
import android.os.Looper
import nl.nornera.kiosk.MainActivity

/**
 * Brings MainActivity back to the front every 15 s while [store] says the guard is enabled; the
 * check itself is KioskTaskRunnable case 9. MainActivity posts [task] on [handler] first.
 */
class KioskForegroundGuard(
    @JvmField val host: MainActivity,
    @JvmField val store: Supplier,
) {
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val task = KioskTaskRunnable(9, this)
}
