package unnamed;

/** Stand-in for the spring-animation library's per-step mass state merged into the app; only lets the library-side files compile. */
public final class SpringResult {
    public float value;
    public float velocity;
}
