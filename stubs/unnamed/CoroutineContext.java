package unnamed;

/** Stand-in for the coroutine context of the coroutine machinery merged into the app. */
public interface CoroutineContext {
    default Object get(JobKey key) {
        return null;
    }
}
