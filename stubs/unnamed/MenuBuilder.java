package unnamed;

import java.util.ArrayList;

/** Stand-in for appcompat's MenuBuilder as renamed and merged into the app; only lets the library-side files compile. */
public class MenuBuilder {
    public MenuItemImpl expandedItem;
    public final ArrayList<MenuItemImpl> nonActionItems = new ArrayList<>();

    public void flagActionItems() {
    }

    public ArrayList<MenuItemImpl> getVisibleItems() {
        return new ArrayList<>();
    }

    public boolean isGroupDividerEnabled() {
        return false;
    }
}
