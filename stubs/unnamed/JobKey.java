package unnamed;

/** Stand-in for the coroutine context key the build tool merged into the app; only lets the library-side files compile. */
public final class JobKey {
    public static final JobKey INTERCEPTOR_KEY = new JobKey();
}
