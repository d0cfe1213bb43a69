package nl.nornera.kiosk

import android.app.Dialog
import android.content.Context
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** J8 leaving the kiosk: exit gesture, PIN dialog, exit. */
@RunWith(RobolectricTestRunner::class)
class ExitTest {
    private lateinit var controller: ActivityController<MainActivity>

    private fun start(gesture: String): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("nornera_kiosk_prefs", Context.MODE_PRIVATE).edit()
            .putString("api_key", "KEY").putString("hostname", "scherm-1")
            .putString("exit_code", "1234").putString("exit_gesture", gesture).commit()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get()
    }

    @After
    fun stop() {
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
    }

    private fun tap(activity: MainActivity, times: Int) = repeat(times) {
        val now = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
    }

    private fun submit(code: String): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = generateSequence(listOf(dialog.window!!.decorView)) { views ->
            views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().first()
        input.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun awaitFinishing(activity: MainActivity, millis: Long): Boolean {
        val deadline = System.currentTimeMillis() + millis
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity.isFinishing
    }

    @Test
    fun fiveTapsAndTheRightCodeCloseTheKiosk() {
        val activity = start("fast_5_taps_anywhere")
        tap(activity, 4)
        assertNull(ShadowDialog.getLatestDialog())
        tap(activity, 1)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        submit("1234")
        assertTrue(awaitFinishing(activity, 10_000))
        assertTrue(activity.exitRequested)
    }

    @Test
    fun wrongCodeKeepsTheKioskRunning() {
        val activity = start("fast_7_taps_anywhere")
        tap(activity, 5)
        assertNull(ShadowDialog.getLatestDialog())
        tap(activity, 2)
        submit("9999")
        assertFalse(awaitFinishing(activity, 1_000))
        assertFalse(activity.exitRequested)
    }

    @Test
    fun backKeyOpensTheDialogOnlyForTheBackButtonGesture() {
        val activity = start("back_button")
        tap(activity, 7)
        assertNull(ShadowDialog.getLatestDialog())
        activity.onBackPressedDispatcher.onBackPressed()
        assertNotNull(ShadowDialog.getLatestDialog() as Dialog?)
    }
}
