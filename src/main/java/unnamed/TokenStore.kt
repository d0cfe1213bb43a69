package unnamed

/** What the device-token request (ProDvxTokenContinuation 1) checks before it sends anything. */
object TokenStore {
    /** The licence key, upper-cased: four groups of four letters or digits, with or without dashes. */
    @JvmField
    val tokenPattern = Regex("^[A-Z0-9]{4}-?[A-Z0-9]{4}-?[A-Z0-9]{4}-?[A-Z0-9]{4}$")

    /** The hostname (screen name), trimmed: 1 to 128 characters, so an empty one does not pass. */
    @JvmField
    val clientIdPattern = Regex("^.{1,128}$")
}
