package unnamed

import android.content.DialogInterface
import nl.nornera.kiosk.MainActivity

/** When the exit dialog goes away, the kiosk's full-screen state comes back. */
class DismissListener(
    private val activity: MainActivity,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (!activity.exitRequested) activity.kioskSystemUiGuard.reapply()
    }
}
