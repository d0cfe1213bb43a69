package unnamed;

/** Stand-in for the material shape drawable's state that the build tool merged into the app; only lets the library-side files compile. */
public final class ShapeState {
    public float interpolation;
}
