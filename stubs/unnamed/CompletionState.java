package unnamed;

/** Stand-in for the coroutine completed-exceptionally state merged into the app; only lets the library-side files compile. */
public class CompletionState {
    public final Throwable cause;

    public CompletionState(Throwable cause, boolean handled) {
        this.cause = cause;
    }
}
