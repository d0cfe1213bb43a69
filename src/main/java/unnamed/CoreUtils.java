package unnamed;

/** Installs the process-wide handlers the app sets up before any component is created. */
public final class CoreUtils {
    static Thread.UncaughtExceptionHandler previous;

    private CoreUtils() {
    }

    public static void install(Thread.UncaughtExceptionHandler handler) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != handler) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
