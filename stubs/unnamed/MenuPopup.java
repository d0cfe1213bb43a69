package unnamed;

import android.widget.PopupWindow;

/** Stand-in for appcompat's list popup window as renamed and merged into the app; only lets the library-side files compile. */
public class MenuPopup {
    public PopupWindow popupWindow;

    public void show() {
    }

    public void dismiss() {
    }
}
