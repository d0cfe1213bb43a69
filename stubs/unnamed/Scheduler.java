package unnamed;

/** Stand-in for the dispatched continuation of the coroutine machinery merged into the app; only lets the library-side files compile. */
public class Scheduler {
    public void awaitReusability() {
    }

    public CancellableContinuation getReusableCancellableContinuation() {
        return null;
    }
}
