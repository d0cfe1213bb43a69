package unnamed;

/** Stand-in for the spring-animation library's end-listener call merged into the app; only lets the library-side files compile. */
public final class AnimationEndNotifier {
    public static void notifyEnded() {
    }
}
