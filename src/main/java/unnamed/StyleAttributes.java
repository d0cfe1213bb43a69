/*
 * Captures two resource ids from the TypedArray held by the source, along with the owner and an
 * empty SparseArray cache.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;

public final class StyleAttributes {
    public final SparseArray cache;
    public final int firstResId;
    public final StyleOwner owner;
    public final int secondResId;

    /**
     * Attribute indexes 28 and 53 are read with 0 as the fallback when no resource is set.
     */
    public StyleAttributes(StyleOwner owner, StyleSource source) { TypedArray a = (TypedArray) source.d; this.cache = new SparseArray(); this.owner = owner; this.firstResId = a.getResourceId(28, 0); this.secondResId = a.getResourceId(53, 0); }
}
