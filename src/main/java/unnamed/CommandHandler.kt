/*
 * Runs remote commands matched by name regardless of case and reports each outcome through the API
 * client as "completed" or "failed". The reboot path goes through a device controller created on
 * first use. The close and reset paths report success before ending the host activity or clearing
 * settings and opening setup. Any other command name is only reported as failed.
 */
package unnamed

import android.content.Intent
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import nl.nornera.kiosk.MainActivity
import nl.nornera.kiosk.SetupActivity

class CommandHandler(
    private val host: MainActivity,
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val apiClient = ApiClient()
    /**
     * Built lazily, so the controller is created only when the first reboot command arrives.
     */
    private val shieldController: Lazy<ProDvxShieldController> = lazy { ProDvxShieldController(host) }

    suspend fun runCommand(command: String) {
        when (command.lowercase()) {
            "reboot", "restart" -> {
                // A thrown exception and a false return both end in the "failed" branch, because
                // getOrDefault(false) turns a failure into false.
                val result = runCatching { shieldController.value.rebootDevice() }
                result.exceptionOrNull()?.also {
                    Log.e("CommandHandlerAndroid", "Reboot command execution failed", it)
                }
                if (result.getOrDefault(false)) {
                    apiClient.reportStatus("completed")
                } else {
                    Log.w("CommandHandlerAndroid", "Reboot command received but ProDVX reboot failed")
                    apiClient.reportStatus("failed")
                }
            }

            "close" -> {
                apiClient.reportStatus("completed")
                // The exit stops the activity's guards, which touch its views: on the main thread.
                withContext(Dispatchers.Main) { host.exitKiosk("remote-command-close") }
            }

            "reset" -> {
                apiClient.reportStatus("completed")
                clearPrefsAndOpenSetup()
            }

            else -> {
                // Unrecognised names trigger no action beyond the failure report.
                apiClient.reportStatus("failed")
            }
        }
    }

    private fun clearPrefsAndOpenSetup() {
        // Two separate edits, each applied asynchronously; after both, the stored key and hostname
        // are null.
        AppState.prefs.edit().putString("api_key", null).apply()
        AppState.prefs.edit().putString("hostname", null).apply()

        val intent = Intent(host, SetupActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK starts setup as the root of a fresh task;
            // finishAffinity then finishes the host and the activities below it in its task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        host.startActivity(intent)
        host.finishAffinity()
    }
}
