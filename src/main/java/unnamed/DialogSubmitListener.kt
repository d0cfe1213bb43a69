/*
 * Compares the trimmed dialog entry with the saved exit code. A match exits the kiosk; anything
 * else shows a short toast.
 */
package unnamed

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import nl.nornera.kiosk.MainActivity

/** The exit dialog's "Sluiten": the right administrator code exits the kiosk. */
class DialogSubmitListener(
    private val pinInput: EditText,
    private val activity: MainActivity,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val stored = AppState.pinCode()
        // A missing or empty saved code never matches, so without a code the dialog cannot exit.
        if (!stored.isNullOrEmpty() && pinInput.text.toString().trim() == stored) {
            activity.exitKiosk("pin")
        } else {
            Toast.makeText(activity, "Onjuiste beheerdercode", Toast.LENGTH_SHORT).show()
        }
    }
}
