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
     * -1 means no item is skipped; otherwise this is the position of the menu's expanded item in
     * nonActionItems.
     */
    public int expandedIndex = -1;

    public MenuListAdapter(MenuBuilder menuBuilder, LayoutInflater layoutInflater, boolean z, int i) {
        this.overflowOnly = z;
        this.inflater = layoutInflater;
        this.adapterMenu = menuBuilder;
        this.itemLayoutRes = i;
        findExpandedIndex();
    }

    public final void findExpandedIndex() {
        MenuItemImpl menuItemImpl = this.adapterMenu.expandedItem;
        if (menuItemImpl != null) {
            // flagActionItems runs first so nonActionItems is current before it is searched.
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

    @Override // android.widget.Adapter
    public final MenuItemImpl getItem(int i) {
        ArrayList<MenuItemImpl> h;
        if (this.overflowOnly) {
            this.adapterMenu.flagActionItems();
            h = this.adapterMenu.nonActionItems;
        } else {
            h = this.adapterMenu.getVisibleItems();
        }
        int i2 = this.expandedIndex;
        // Positions at or after the expanded item shift up by one to skip it; with expandedIndex
        // 2, position 2 reads index 3.
        if (i2 >= 0 && i >= i2) {
            i++;
        }
        return h.get(i);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        ArrayList<MenuItemImpl> h;
        if (this.overflowOnly) {
            this.adapterMenu.flagActionItems();
            h = this.adapterMenu.nonActionItems;
        } else {
            h = this.adapterMenu.getVisibleItems();
        }
        // The skipped expanded item is not counted, so five items with one expanded give 4.
        return this.expandedIndex < 0 ? h.size() : h.size() - 1;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayoutRes, viewGroup, false);
        }
        int i2 = getItem(i).groupId;
        int i3 = i - 1;
        // Row 0 compares with itself, so the first row never gets a group divider.
        int i4 = i3 >= 0 ? getItem(i3).groupId : i2;
        ListMenuItemView listMenuItemView = (ListMenuItemView) view;
        listMenuItemView.setGroupDividerEnabled(this.adapterMenu.isGroupDividerEnabled() && i2 != i4);
        MenuItemView menuItemView = (MenuItemView) view;
        if (this.forceShowIcon) {
            listMenuItemView.setForceShowIcon(true);
        }
        menuItemView.setItemData(getItem(i));
        return view;
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        // Recomputed first so that observers requery counts against the current expanded item.
        findExpandedIndex();
        super.notifyDataSetChanged();
    }
}
