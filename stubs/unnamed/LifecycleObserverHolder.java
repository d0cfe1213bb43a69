package unnamed;

import androidx.lifecycle.LifecycleRegistry;

/** Stand-in for androidx's ProcessLifecycleOwner counters merged into the app; only lets the library-side files compile. */
public class LifecycleObserverHolder {
    public LifecycleRegistry registry;
    public int resumedCounter;
    public int startedCounter;
    public boolean pauseSent;
    public boolean stopSent;
}
