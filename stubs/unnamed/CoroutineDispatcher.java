package unnamed;

/** Stand-in for the coroutine dispatcher base merged into the app; only lets the library-side files compile. */
public abstract class CoroutineDispatcher {
    public void close() {
    }

    public abstract void dispatch(CoroutineContext context, Runnable block);
}
