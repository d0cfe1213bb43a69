package unnamed;

/** Stand-in for a merged library guard released after its runnable; only lets the library-side files compile. */
public interface ReleaseGuard {
    void release();
}
