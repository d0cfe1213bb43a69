/*
 * Layout parameters with margins plus two span fields, where spanIndex starts at 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class MarginLayoutParams extends ViewGroup.MarginLayoutParams {
    public int spanIndex = 0;
    public int spanSize;

    public MarginLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    /**
     * Only spanIndex is copied from the source; spanSize in the copy keeps the int default of 0.
     */
    public MarginLayoutParams(MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
        this.spanIndex = marginLayoutParams.spanIndex;
    }

    public MarginLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MarginLayoutParams(int width, int height) {
        super(width, height);
    }
}
