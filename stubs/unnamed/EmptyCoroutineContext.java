package unnamed;

/** Stand-in for the coroutine machinery's empty context and completed-continuation marker merged into the app; only lets the library-side files compile. */
public final class EmptyCoroutineContext implements CoroutineContext, Continuation2 {
    public static final EmptyCoroutineContext c = new EmptyCoroutineContext();

    @Override
    public CoroutineContext e() {
        return this;
    }
}
