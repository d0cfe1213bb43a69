package unnamed;

/** Stand-in for androidx's ActivityRecreator follow-up runnables merged into the app; only lets the library-side files compile. */
public final class DelayedRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public DelayedRunnable(Object first, Object second, int kind, boolean unused) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
