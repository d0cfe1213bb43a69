package unnamed

/**
 * A continuation waiting for an update's result: DispatchRunnable 3 resumes it through [F] with the
 * [UpdateResult], on the thread the runnable is posted to.
 */
fun interface s9 {
    fun F(result: UpdateResult)
}
