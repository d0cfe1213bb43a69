package unnamed

/**
 * A continuation waiting for an update's result: DispatchRunnable 3 resumes it through [resume] with the
 * [UpdateResult], on the thread the runnable is posted to.
 */
fun interface UpdateResultContinuation {
    fun resume(result: UpdateResult)
}
