package unnamed

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import nl.nornera.kiosk.MainActivity

/** When the exit dialog shows, its code field gets the focus and the keyboard. */
class ShowListener(
    private val pinInput: EditText,
    private val activity: MainActivity,
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        pinInput.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        pinInput.post(DispatchRunnable(imm, 5, pinInput))
    }
}
