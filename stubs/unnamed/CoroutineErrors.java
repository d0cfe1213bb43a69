package unnamed;

/** Stand-in for the coroutine machinery's error helper merged into the app; only lets the library-side files compile. */
public final class CoroutineErrors {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
