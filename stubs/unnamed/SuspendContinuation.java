package unnamed;

/** Stand-in for the continuation a suspending call receives in the coroutine machinery merged into the app; only lets the library-side files compile. */
public interface SuspendContinuation extends Continuation2 {
}
