package unnamed;

/** Stand-in for the material MaterialShapeDrawable that the build tool merged into the app; only lets the library-side files compile. */
public class MaterialShapeDrawable {
    public ShapeState drawableState;
    public boolean pathDirty;
    public boolean strokePathDirty;

    public void invalidateSelf() {
    }
}
