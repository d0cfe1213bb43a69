package unnamed;

/** Stand-in for appcompat's MenuView.ItemView as renamed and merged into the app; only lets the library-side files compile. */
public interface MenuItemView {
    void setItemData(MenuItemImpl item);
}
