package unnamed;

import java.util.WeakHashMap;

/** Stand-in for the per-view state map of androidx's view helpers that the build tool merged into the app. */
public final class ViewStateRegistry {
    public static final WeakHashMap states = new WeakHashMap();

    private ViewStateRegistry() {
    }
}
