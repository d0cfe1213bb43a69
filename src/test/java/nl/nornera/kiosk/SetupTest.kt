/*
 * Drives SetupActivity's form directly: save fills the licence, display-name and exit-code fields,
 * clicks save and returns the error text then shown. Local checks run first, each stopping at its
 * own message, before the licence is sent to the server.
 */
package nl.nornera.kiosk

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.LicenceStandIn

/** The setup screen. */
@RunWith(RobolectricTestRunner::class)
class SetupTest {
    private val kiosk = KioskFixture()
    /**
     * setup() runs the activity through create, start and resume, so views and listeners are ready
     * before any click.
     */
    private val activity = Robolectric.buildActivity(SetupActivity::class.java).setup().get()

    @After
    fun stop() = kiosk.stop()

    private fun save(key: String, name: String, code: String): String {
        activity.licenseInput.setText(key)
        activity.displayNameInput.setText(name)
        activity.exitCodeInput.setText(code)
        activity.saveButton.performClick()
        return activity.errorText.text.toString()
    }

    @Test
    fun checksRunInOrderWithTheirMessages() {
        // Each call fixes the field that failed before, so the messages appear in check order;
        // none needs the server, and save stays enabled.
        assertEquals("Vul een geldige licentiesleutel in.", save("  ", "scherm", "1234"))
        assertEquals("Licentiesleutel moet 16 tekens zijn (formaat XXXX-XXXX-XXXX-XXXX).", save("ABCD-EFGH-IJKL", "scherm", "1234"))
        assertEquals("Vul een schermnaam (hostname) in.", save("ABCD-EFGH-IJKL-MNOP", " ", "1234"))
        assertEquals("Vul een beheerdercode in.", save("ABCD-EFGH-IJKL-MNOP", "scherm", ""))
        assertTrue(activity.saveButton.isEnabled)
    }

    @Test
    fun licenceRefusalEnablesSaveAgainAndSavesNothing() {
        LicenceStandIn(kiosk.server)
        val shown = mutableListOf<String>()
        // Watching the button's own label records the enabled state at each change: off while
        // validating, on again with the original label after refusal.
        activity.saveButton.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: android.text.Editable?) {
                shown += "${s} enabled=${activity.saveButton.isEnabled}"
            }
        })
        save("abcd-efgh-ijkl-mnop", "scherm-1", "1234")
        await(20_000) { activity.saveButton.isEnabled }
        assertEquals(listOf("Bezig met valideren... enabled=false", "Opslaan en starten enabled=true"), shown)
        assertEquals("Licentie geweigerd.", activity.errorText.text.toString())
        // The key is sent as typed, in lower case.
        assertTrue(kiosk.server.callsTo(LicenceStandIn.LICENSE).single().bodyText().contains("abcd-efgh-ijkl-mnop"))
        val prefs = activity.getSharedPreferences("nornera_kiosk_prefs", 0)
        assertEquals(null, prefs.getString("api_key", null))
    }

    @Test
    fun closeDisablesButtonsAndFinishesTheApp() {
        activity.closeAppButton.performClick()
        assertFalse(activity.saveButton.isEnabled)
        assertFalse(activity.closeAppButton.isEnabled)
        // Both buttons are off at once after the click; finishing is awaited since it may come
        // later.
        assertTrue(await { activity.isFinishing })
    }
}
