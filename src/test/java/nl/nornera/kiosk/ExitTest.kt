/*
 * Tests leaving the kiosk. The gesture named in exit_gesture opens a PIN dialog, and only the
 * stored exit_code finishes the activity and sets exitRequested. Taps are sent as bare down events
 * through dispatchTouchEvent, and the dialog's input is found by walking its view tree.
 */
package nl.nornera.kiosk

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Leaving the kiosk: exit gesture, PIN dialog, exit. */
@RunWith(RobolectricTestRunner::class)
class ExitTest {
    private val kiosk = KioskFixture()

    private fun start(gesture: String) = kiosk.start("exit_code" to "1234", "exit_gesture" to gesture)

    @After
    fun stop() = kiosk.stop()

    private fun tap(activity: MainActivity, times: Int) = repeat(times) {
        val now = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, with no up event, and each call counts as one tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
    }

    private fun submit(code: String): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // This is a level-by-level walk: each step yields the children of the previous level, and
        // ifEmpty(null) ends the sequence once a level has none, so the first EditText at any
        // depth is found.
        val input = generateSequence(listOf(dialog.window!!.decorView)) { views ->
            views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().first()
        input.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work the click posted before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun fiveTapsAndTheRightCodeCloseTheKiosk() {
        val activity = start("fast_5_taps_anywhere")
        tap(activity, 4)
        assertNull(ShadowDialog.getLatestDialog())
        tap(activity, 1)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        submit("1234")
        // Finishing can come from a background thread, so the check polls with await.
        assertTrue(await { activity.isFinishing })
        assertTrue(activity.exitRequested)
    }

    @Test
    fun wrongCodeKeepsTheKioskRunning() {
        val activity = start("fast_7_taps_anywhere")
        // Under the 7-tap gesture, five taps must not open the dialog and two more reach seven.
        tap(activity, 5)
        assertNull(ShadowDialog.getLatestDialog())
        tap(activity, 2)
        submit("9999")
        // await(1_000) returns false after one second without finishing.
        assertFalse(await(1_000) { activity.isFinishing })
        assertFalse(activity.exitRequested)
    }

    @Test
    fun backKeyOpensTheDialogOnlyForTheBackButtonGesture() {
        val activity = start("back_button")
        // Seven taps open nothing under back_button, which reacts only to the back dispatcher.
        tap(activity, 7)
        assertNull(ShadowDialog.getLatestDialog())
        activity.onBackPressedDispatcher.onBackPressed()
        assertNotNull(ShadowDialog.getLatestDialog() as Dialog?)
    }
}
