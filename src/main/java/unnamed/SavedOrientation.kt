/*
 * Reads the saved screen_orientation preference and locks the activity to portrait or landscape;
 * any other value, or none, leaves the requested orientation unchanged.
 */
package unnamed

import android.app.Activity
import android.content.pm.ActivityInfo

/** Applies the screen orientation the setup saved as screen_orientation. */
object SavedOrientation {
    @JvmStatic
    fun applyTo(activity: Activity) {
        when (AppState.prefs.getString("screen_orientation", null)) {
            "portrait" -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "landscape" -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}
