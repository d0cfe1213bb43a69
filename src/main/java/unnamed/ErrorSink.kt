package unnamed

/** Where the screenshot service reports that it ran into an error. */
fun interface ErrorSink {
    fun perform(): Any?
}
