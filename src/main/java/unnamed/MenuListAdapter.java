/*
 * Presents a menu's items as list rows: either the non-action items after flagActionItems or all
 * visible items, depending on overflowOnly. When the menu's expanded item is found among the
 * non-action items, its index is stored and that row is hidden. getCount is then one lower, and
 * getItem shifts later positions past the hidden row. notifyDataSetChanged recomputes the index
 * before notifying observers, and getView inflates or reuses a ListMenuItemView row and fills it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuListAdapter extends BaseAdapter {
    public final boolean overflowOnly;
    public final int itemLayoutRes;
    public final MenuBuilder adapterMenu;
    public boolean forceShowIcon;
    public final LayoutInflater inflater;
    /**
     * Index of the hidden expanded item, or -1 when no row is hidden.
     */
    public int expandedIndex = -1;

    public MenuListAdapter(MenuBuilder menuBuilder, LayoutInflater layoutInflater, boolean overflowOnly, int itemLayoutRes) {
        this.overflowOnly = overflowOnly;
        this.inflater = layoutInflater;
        this.adapterMenu = menuBuilder;
        this.itemLayoutRes = itemLayoutRes;
        findExpandedIndex();
    }

    /**
     * The search runs over nonActionItems in both modes; a missing expanded item, or one that is
     * not found, leaves the index at -1.
     */
    public final void findExpandedIndex() {
        MenuItemImpl menuItemImpl = this.adapterMenu.expandedItem;
        if (menuItemImpl != null) {
            this.adapterMenu.flagActionItems();
            ArrayList<MenuItemImpl> arrayList = this.adapterMenu.nonActionItems;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                if (arrayList.get(i) == menuItemImpl) {
                    this.expandedIndex = i;
                    return;
                }
            }
        }
        this.expandedIndex = -1;
    }

    @Override
    public final MenuItemImpl getItem(int position) {
        ArrayList<MenuItemImpl> items;
        if (this.overflowOnly) {
            this.adapterMenu.flagActionItems();
            items = this.adapterMenu.nonActionItems;
        } else {
            items = this.adapterMenu.getVisibleItems();
        }
        int skippedIndex = this.expandedIndex;
        // Positions at or past the hidden index move up by one: with expandedIndex 2, positions 0
        // and 1 map to themselves and position 2 returns item 3.
        if (skippedIndex >= 0 && position >= skippedIndex) {
            position++;
        }
        return items.get(position);
    }

    @Override
    public final int getCount() {
        ArrayList<MenuItemImpl> items;
        if (this.overflowOnly) {
            this.adapterMenu.flagActionItems();
            items = this.adapterMenu.nonActionItems;
        } else {
            items = this.adapterMenu.getVisibleItems();
        }
        // One row fewer while an item is hidden; for example, five items with one hidden give a
        // count of 4.
        return this.expandedIndex < 0 ? items.size() : items.size() - 1;
    }

    @Override
    public final long getItemId(int i) {
        // The position itself serves as the id, so an id follows the row, not the menu item,
        // across data changes.
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayoutRes, viewGroup, false);
        }
        int groupId = getItem(position).groupId;
        int previousPosition = position - 1;
        // The first row compares against its own group and never gets a divider; a later row gets
        // one when its group differs from the row above and dividers are enabled.
        int previousGroupId = previousPosition >= 0 ? getItem(previousPosition).groupId : groupId;
        ListMenuItemView listMenuItemView = (ListMenuItemView) view;
        listMenuItemView.setGroupDividerEnabled(this.adapterMenu.isGroupDividerEnabled() && groupId != previousGroupId);
        MenuItemView menuItemView = (MenuItemView) view;
        // This only turns forced icons on; a false value leaves a reused view's setting as it was.
        if (this.forceShowIcon) {
            listMenuItemView.setForceShowIcon(true);
        }
        menuItemView.setItemData(getItem(position));
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The index is refreshed before the base notification, so observers that query getCount
        // see the updated hidden row.
        findExpandedIndex();
        super.notifyDataSetChanged();
    }
}
