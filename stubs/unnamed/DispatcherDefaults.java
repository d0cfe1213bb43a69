package unnamed;

/** Stand-in for the coroutine scheduler's default pool settings merged into the app; only lets the library-side files compile. */
public final class DispatcherDefaults {
    public static int CORE_POOL_SIZE;
    public static int MAX_POOL_SIZE;
    public static long IDLE_WORKER_KEEP_ALIVE_NS;
    public static String DEFAULT_SCHEDULER_NAME;
}
