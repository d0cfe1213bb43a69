/*
 * Keeps a MenuPopup in step with its adapter: a data change calls show again only when the popup
 * window is already showing, and invalidation dismisses the popup.
 */
package unnamed;

import android.database.DataSetObserver;

public final class PopupDataSetObserver extends DataSetObserver {
    public final MenuPopup popup;

    public PopupDataSetObserver(MenuPopup menuPopup) {
        this.popup = menuPopup;
    }

    @Override
    public final void onChanged() {
        MenuPopup menuPopup = this.popup;
        if (menuPopup.popupWindow.isShowing()) {
            menuPopup.show();
        }
    }

    @Override
    public final void onInvalidated() {
        this.popup.dismiss();
    }
}
