package unnamed

import android.view.View
import android.view.inputmethod.InputMethodManager

/** One attempt (0, 1, 2) of MainActivity.showSoftKeyboard to show the keyboard for the target. */
class KeyboardShowTask(
    private val imm: InputMethodManager,
    private val target: View,
    private val attempt: Int,
) : Runnable {
    override fun run() {
        // A later attempt finds the keyboard up already when an earlier one succeeded; asking
        // again is harmless.
        if (!target.hasFocus()) target.requestFocus()
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }
}
