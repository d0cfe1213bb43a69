/*
 * Builds the setup screen: it looks up the inputs, buttons and radio groups, starts a
 * SystemUiGuard for this screen, and attaches a SetupClickListener to each clickable view. Once
 * the views are bound, a coroutine on the lifecycle scope hands the activity to
 * SetupCloseJob.showError. The guard started in onCreate is stopped in onDestroy, and can be
 * stopped earlier through stopSystemUiGuard. onKeyboardRequested reapplies the guard's state after
 * the keyboard appears.
 */
package nl.nornera.kiosk

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.ProDvxShieldController
import unnamed.SetupClickListener
import unnamed.SetupCloseJob
import unnamed.SystemUiGuard

/** The setup screen: licence key, screen name, exit code, orientation and exit gesture. */
class SetupActivity : AppCompatActivity() {
    /**
     * Each lateinit view field is empty until onCreate binds it; reading one earlier throws.
     */
    lateinit var licenseInput: EditText
    lateinit var displayNameInput: EditText
    lateinit var exitCodeInput: EditText
    lateinit var errorText: TextView
    lateinit var saveButton: Button
    lateinit var closeAppButton: Button
    lateinit var orientationGroup: RadioGroup
    lateinit var exitGestureGroup: RadioGroup
    lateinit var kioskSystemUiGuard: SystemUiGuard
    lateinit var proDvxApiKioskShield: ProDvxShieldController
    @JvmField var closing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)
        // requireViewById throws when the layout lacks the id, so a missing view fails here at
        // once instead of surfacing later as a null.
        licenseInput = ActivityCompat.requireViewById(this, R.id.et_license_key)
        displayNameInput = ActivityCompat.requireViewById(this, R.id.et_hostname)
        exitCodeInput = ActivityCompat.requireViewById(this, R.id.et_exit_code)
        errorText = ActivityCompat.requireViewById(this, R.id.tv_error)
        saveButton = ActivityCompat.requireViewById(this, R.id.btn_save)
        closeAppButton = ActivityCompat.requireViewById(this, R.id.btn_close_app)
        orientationGroup = ActivityCompat.requireViewById(this, R.id.rg_orientation)
        exitGestureGroup = ActivityCompat.requireViewById(this, R.id.rg_exit_gesture)
        proDvxApiKioskShield = ProDvxShieldController(this)
        kioskSystemUiGuard = SystemUiGuard(this, false)
        kioskSystemUiGuard.start()

        // One listener class serves all four views; the number tells each instance which view it
        // belongs to.
        saveButton.setOnClickListener(SetupClickListener(this, 0))
        closeAppButton.setOnClickListener(SetupClickListener(this, 1))
        ActivityCompat.requireViewById<Button>(this, R.id.btn_keyboard).setOnClickListener(SetupClickListener(this, 2))
        // A tap outside the fields hides the keyboard.
        ActivityCompat.requireViewById<android.view.View>(this, R.id.setup_root).setOnClickListener(SetupClickListener(this, 3))

        // Launched on lifecycleScope, so the job is cancelled if the activity is destroyed before
        // it ends.
        lifecycleScope.launch { SetupCloseJob(this@SetupActivity).showError() }
    }

    override fun onDestroy() {
        kioskSystemUiGuard.stop()
        super.onDestroy()
    }

    fun hideKeyboard() {
        // When the service is missing or is not an InputMethodManager, the method returns and does
        // nothing.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // The decor view's token belongs to the whole window, so the keyboard goes away whichever
        // field has focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /** The keyboard brings the system bars along; they are hidden again. */
    fun onKeyboardRequested() {
        kioskSystemUiGuard.reapply()
    }

    /** Ends the setup screen's own guard before the kiosk takes over. */
    fun stopSystemUiGuard() {
        kioskSystemUiGuard.stop()
    }

    /** Shows the kiosk shield's error, if it has one. */
    fun showShieldError(error: String?) {
        // A null or blank error leaves the current text as it is, so an earlier message stays on
        // screen.
        if (!error.isNullOrBlank()) errorText.text = error
    }
}
