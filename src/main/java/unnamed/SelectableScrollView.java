package unnamed;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

// Abstracte basis voor horizontaal scrollende views die op itemselectie reageren.
public abstract class SelectableScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    /**
     * Subclasses must supply the item-selected callbacks, since none are implemented here.
     */
    protected SelectableScrollView(Context context) {
        super(context);
    }
}
