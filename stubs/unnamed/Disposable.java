package unnamed;

/** Stand-in for the coroutine disposable-handle interface merged into the app; only lets the library-side files compile. */
public interface Disposable {
    void unregisterFromJob();
}
