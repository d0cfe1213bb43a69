package unnamed;

/** Stand-in for the coroutine job-node interface merged into the app; only lets the library-side files compile. */
public interface JobOwner {
    boolean isCancellable();

    DispatchTarget getParentScope();
}
