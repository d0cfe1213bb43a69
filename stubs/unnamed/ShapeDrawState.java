package unnamed;

/** Stand-in for the material shadow/shape draw state merged into the app; only lets the library-side files compile. */
public class ShapeDrawState {
}
