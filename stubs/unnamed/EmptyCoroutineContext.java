package unnamed;

/** Stand-in for the coroutine machinery's empty context and completed-continuation marker merged into the app; only lets the library-side files compile. */
public final class EmptyCoroutineContext implements CoroutineContext, Continuation2 {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public CoroutineContext getContext() {
        return this;
    }
}
