/*
 * Validates the license off the main thread. Only on success does it store the key, bar ID, exit
 * code, orientation and exit gesture in the shared preferences, then start the main activity. On
 * failure it re-enables the save button, shows the message and stores nothing. Radio selections
 * are mapped to enums and saved as lowercase strings.
 */
package unnamed

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.nornera.kiosk.MainActivity
import nl.nornera.kiosk.R
import nl.nornera.kiosk.SetupActivity

internal class SaveSetupJob(
    private val apiKey: String,
    private val barId: String?,
    private val exitCode: String?,
    private val activity: SetupActivity,
) {
    suspend fun invoke() {
        val controller = ProDvxShieldController()
        val resolution = withContext(Dispatchers.IO) {
            controller.resolveLicense(apiKey, barId)
        }
        // Both flags are required, so a valid but inactive license is rejected as well.
        if (!(resolution.valid && resolution.active)) {
            activity.saveButton.isEnabled = true
            activity.saveButton.text = "Opslaan en starten"
            activity.errorText.text = resolution.message.ifBlank { "Licentie kon niet worden gevalideerd." }
            return
        }

        AppState.prefs.edit().putString("api_key", apiKey).apply()
        // The bar ID is trimmed, and if nothing remains it is saved as null, which removes the
        // key. The exit code is not trimmed.
        AppState.prefs.edit().putString("hostname", barId?.trim()?.takeIf(String::isNotEmpty)).apply()
        AppState.prefs.edit().putString("exit_code", exitCode?.takeIf(String::isNotEmpty)).apply()

        // Any state other than the portrait button, including nothing checked, means landscape.
        val orientation = if (activity.orientationGroup.checkedRadioButtonId == R.id.rb_orientation_portrait) {
            ScreenOrientation.PORTRAIT
        } else {
            ScreenOrientation.LANDSCAPE
        }
        AppState.prefs.edit().putString(
            "screen_orientation",
            when (orientation) {
                ScreenOrientation.PORTRAIT -> "portrait"
                ScreenOrientation.LANDSCAPE -> "landscape"
            },
        ).apply()

        // An unchecked or unknown selection falls back to the back button.
        val exitGesture = when (activity.exitGestureGroup.checkedRadioButtonId) {
            R.id.rb_exit_5_taps -> ExitGesture.FAST_5_TAPS_ANYWHERE
            R.id.rb_exit_7_taps -> ExitGesture.FAST_7_TAPS_ANYWHERE
            else -> ExitGesture.BACK_BUTTON
        }
        AppState.prefs.edit().putString(
            "exit_gesture",
            when (exitGesture) {
                ExitGesture.BACK_BUTTON -> "back_button"
                ExitGesture.FAST_5_TAPS_ANYWHERE -> "fast_5_taps_anywhere"
                ExitGesture.FAST_7_TAPS_ANYWHERE -> "fast_7_taps_anywhere"
            },
        ).apply()

        activity.stopSystemUiGuard()
        SetupValueSink.clearPending(activity)
        SetupValueSink.configure(activity, apiKey, barId)
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
