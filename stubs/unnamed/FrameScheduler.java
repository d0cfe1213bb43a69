package unnamed;

import java.util.ArrayList;

/** Stand-in for the spring-animation library's AnimationHandler merged into the app; only lets the library-side files compile. */
public class FrameScheduler {
    public DelegateHolder owner;
    public final ArrayList callbacks = new ArrayList();
    public final TimeMap delayedStartTimes = new TimeMap();
    public boolean listDirty;
    public DelegateHolder durationScaleHolder;
    public DelegateHolder frameCallbackProvider;
    public KioskTaskRunnable frameRunnable;
    public float durationScale = 1.0f;
}
