package unnamed;

import android.util.Log;

/** What the app installs first, in KioskApplication's constructor. */
public final class Bootstrap {
    /**
     * Logs an uncaught exception of any thread, then hands it to the handler that was installed
     * before, so the process still ends as it would have.
     */
    public static final Thread.UncaughtExceptionHandler loggingHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            Log.e("KioskApplication", "Onverwachte fout in thread " + thread.getName(), error);
            if (CoreUtils.previous != null) {
                CoreUtils.previous.uncaughtException(thread, error);
            }
        }
    };

    private Bootstrap() {
    }
}
