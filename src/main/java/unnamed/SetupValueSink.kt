package unnamed

import nl.nornera.kiosk.SetupActivity

/** Hands the saved setup values on to the rooster files before the kiosk starts. */
internal object SetupValueSink {
    /** Clears what the setup screen still shows. */
    fun clearPending(activity: SetupActivity) {
        activity.errorText.text = ""
    }

    /** Writes the licence key and screen name into data/client-config.json. */
    fun configure(activity: SetupActivity, apiKey: String, hostname: String?) {
        RoosterAssetInstaller.updateClientConfig(activity, apiKey, hostname.orEmpty())
    }
}
