package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import nl.nornera.kiosk.MainActivity

/**
 * Focus listener of the kiosk WebView (variant 2, the only one built): gaining focus does not
 * bring up the soft keyboard; a page asks for it through AndroidNoImeBridge.showSoftKeyboard.
 */
class FocusChangeListener(
    private val variant: Int,
    private val activity: MainActivity,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
