package unnamed

import androidx.activity.OnBackPressedCallback
import nl.nornera.kiosk.MainActivity

/** The back key does nothing in the kiosk, unless the exit gesture is the back button. */
class BackPressedCallback(
    private val activity: MainActivity,
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (AppState.currentMode() == ExitGesture.BACK_BUTTON && !AppState.pinCode().isNullOrEmpty()) {
            activity.showExitDialog()
        }
    }
}
