/*
 * Margin layout parameters that carry extra per-child state: an anchor, a rectangle of decoration
 * insets and two flags.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CustomMarginLayoutParams extends ViewGroup.MarginLayoutParams {
    public LayoutAnchor anchor;
    /**
     * Each constructor, including the copying ones, allocates its own empty Rect, so insets are
     * never shared with or copied from a source params object.
     */
    public final Rect decorInsets;
    /**
     * Starts true in every constructor; none of the extra fields is copied from a source object.
     */
    public boolean insetsDirty = true;
    public boolean pendingInvalidate = false;

    public CustomMarginLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.decorInsets = new Rect();
    }

    public CustomMarginLayoutParams(int width, int height) {
        super(width, height);
        this.decorInsets = new Rect();
    }

    public CustomMarginLayoutParams(CustomMarginLayoutParams other) {
        super((ViewGroup.LayoutParams) other);
        this.decorInsets = new Rect();
    }

    public CustomMarginLayoutParams(ViewGroup.MarginLayoutParams other) {
        super(other);
        this.decorInsets = new Rect();
    }

    public CustomMarginLayoutParams(ViewGroup.LayoutParams other) {
        super(other);
        this.decorInsets = new Rect();
    }
}
