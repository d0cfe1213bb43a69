/*
 * Base class giving each instance of a subclass its own insertion-ordered map, created empty with
 * the instance.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class LinkedRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();
}
