package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CustomMarginLayoutParams extends ViewGroup.MarginLayoutParams {
    public LayoutAnchor anchor;
    public final Rect mInsetsDirtyFrame;
    public boolean diligentHather = true;
    public boolean nurseryScoped = false;

    public CustomMarginLayoutParams(Context context, AttributeSet id) {
        super(context, id);
        // Each instance gets its own Rect, never shared with other params.
        this.mInsetsDirtyFrame = new Rect();
    }

    public CustomMarginLayoutParams(int width, int height) {
        super(width, height);
        this.mInsetsDirtyFrame = new Rect();
    }

    public CustomMarginLayoutParams(CustomMarginLayoutParams other) {
        // The cast selects the base constructor, so only width and height are copied. Margins,
        // anchor and both flags take their defaults.
        super((ViewGroup.LayoutParams) other);
        this.mInsetsDirtyFrame = new Rect();
    }

    public CustomMarginLayoutParams(ViewGroup.MarginLayoutParams other) {
        super(other);
        this.mInsetsDirtyFrame = new Rect();
    }

    public CustomMarginLayoutParams(ViewGroup.LayoutParams other) {
        super(other);
        this.mInsetsDirtyFrame = new Rect();
    }
}
