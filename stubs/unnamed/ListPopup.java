package unnamed;

import android.widget.AutoCompleteTextView;

/** Stand-in for a merged library auto-complete popup watcher; only lets the library-side files compile. */
public class ListPopup {
    public AutoCompleteTextView autoCompleteView;
    public boolean popupShowing;

    public void onPopupShowingChanged(boolean showing) {
    }
}
