/*
 * Looks up, once at class load, three non-public list methods and makes each accessible so callers
 * can invoke them through the Method fields. Callers should check reflectionAvailable before using
 * any of the three, because it is true only when every lookup succeeded.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.Method;

public abstract class AbsListViewReflection {
    public static final Method positionSelectorMethod;
    public static final boolean reflectionAvailable;
    public static final Method setNextSelectedPositionIntMethod;
    public static final Method setSelectedPositionIntMethod;

    // Hidden list methods looked up reflectively; a method found before a failed lookup stays set.
    static {
        Method setNextSelectedPositionInt = null;
        Method setSelectedPositionInt = null;
        Method methodPositionSelector = null;
        boolean available = false;
        try {
            // Slots 3 and 4 both get float.class through the chained assignment, giving the lookup
            // the (int, View, boolean, float, float) signature.
            Class<?>[] paramTypes = new Class[5];
            paramTypes[0] = int.class;
            paramTypes[1] = View.class;
            paramTypes[2] = boolean.class;
            paramTypes[4] = paramTypes[3] = float.class;
            methodPositionSelector = AbsListView.class.getDeclaredMethod("positionSelector", paramTypes);
            methodPositionSelector.setAccessible(true);

            // A fresh one-element array serves both int-argument lookups on AdapterView.
            paramTypes = new Class[1];
            paramTypes[0] = int.class;
            setSelectedPositionInt = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", paramTypes);
            setSelectedPositionInt.setAccessible(true);

            setNextSelectedPositionInt = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", paramTypes);
            setNextSelectedPositionInt.setAccessible(true);


            // Reached only after all three lookups; any NoSuchMethodException skips this and
            // leaves available false.
            available = true;
        } catch (NoSuchMethodException e) {
            // The failure is only printed, so class initialization still completes and the final
            // fields below are still assigned.
            e.printStackTrace();
        }
        // The final statics are assigned once, from locals, so the catch path can leave some of
        // them null without breaking definite assignment.
        setNextSelectedPositionIntMethod = setNextSelectedPositionInt;
        setSelectedPositionIntMethod = setSelectedPositionInt;
        positionSelectorMethod = methodPositionSelector;
        reflectionAvailable = available;
    }
}
