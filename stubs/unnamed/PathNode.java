package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

/** Stand-in for the material shape path operation base merged into the app; only lets the library-side files compile. */
public abstract class PathNode {
    public abstract void draw(Matrix matrix, ShapeDrawState drawState, int value, Canvas canvas);
}
