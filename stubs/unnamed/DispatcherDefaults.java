package unnamed;

/** Stand-in for the coroutine scheduler's default pool settings merged into the app; only lets the library-side files compile. */
public final class DispatcherDefaults {
    public static int c;
    public static int d;
    public static long e;
    public static String a;
}
