package unnamed;

import android.view.Choreographer;

/** Stand-in for the spring-animation library's Choreographer frame callback merged into the app; only lets the library-side files compile. */
public final class FrameCallback implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public FrameCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        this.runnable.run();
    }
}
