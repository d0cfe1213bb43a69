package unnamed

/** How an app self-update ended. */
sealed class UpdateResult {
    data object Success : UpdateResult()

    data class Error(val message: String) : UpdateResult()
}
