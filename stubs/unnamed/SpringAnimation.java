package unnamed;

import java.util.ArrayList;

/** Stand-in for the spring-animation library's SpringAnimation merged into the app; only lets the library-side files compile. */
public class SpringAnimation {
    public long lastFrameTime;
    public float value;
    public float velocity;
    public boolean endRequested;
    public float pendingPosition = Float.MAX_VALUE;
    public SpringForce spring;
    public final ArrayList endListeners = new ArrayList();
    public boolean running;

    public static FrameScheduler getInstance() {
        return null;
    }

    public void setValue(float value) {
    }
}
