package unnamed;

/** Stand-in for a merged library object holding one pending runnable; only lets the library-side files compile. */
public class RunnableHolder {
    public Runnable pendingRunnable;
}
