/*
 * Feeds an ExpandableListView for a navigation drawer: top-level entries come from a list, and
 * each entry's sub-entries are looked up in a map keyed by that entry object. Group rows show the
 * entry name and, for entries flagged as groups, an arrow that follows the expanded state. Child
 * rows show the sub-entry name and report a tap to the ItemClick listener with both the parent and
 * the child entry. Row views are reused through holders stored in each view's tag.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.ItemClick;
import com.dranotor.online.shop.model.DrawerMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class DrawerMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<DrawerMenu> drawerMenuItemList;
    /**
     * Sub-entry lists keyed by parent entry; lookups rely on the DrawerMenu objects' equals and
     * hashCode, and the map itself may be null.
     */
    private HashMap<DrawerMenu, List<DrawerMenu>> drawerMenuChildListHashMap;
    private ItemClick itemClick;

    public DrawerMenuAdapter(Context context,
                             List<DrawerMenu> drawerMenuItemList,
                             HashMap<DrawerMenu,
                                     List<DrawerMenu>> drawerMenuChildListHashMap,
                             ItemClick itemClick) {
        this.context = context;
        this.drawerMenuItemList = drawerMenuItemList;
        this.drawerMenuChildListHashMap = drawerMenuChildListHashMap;
        this.itemClick = itemClick;
    }

    @Override
    public int getGroupCount() {
        return drawerMenuItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (drawerMenuChildListHashMap != null) {
            // A missing map, or a parent with no list in the map, reports zero children, so that
            // group expands to nothing.
            return (drawerMenuChildListHashMap.get(drawerMenuItemList
                    .get(groupPosition)) == null)
                    ? 0 : Objects.requireNonNull(drawerMenuChildListHashMap
                    .get(drawerMenuItemList.get(groupPosition))).size();
        }
        return 0;
    }

    @Override
    public DrawerMenu getGroup(int groupPosition) {
        return drawerMenuItemList.get(groupPosition);
    }

    @Override
    public DrawerMenu getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this has no fallback: requireNonNull throws if the group has no
        // list, so it must only be called with positions inside a counted child list.
        return Objects.requireNonNull(drawerMenuChildListHashMap.get(
                drawerMenuItemList.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so an id changes whenever
        // entries move.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their own group, so children of different groups share
        // ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentMenuHolder parentHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_drawer_menu_category, parent, false);
            parentHolder = new ParentMenuHolder(convertView);
            // The holder is stored on the inflated view so a reused convertView hands it back
            // without repeating the findViewById lookups.
            parentHolder.parentView.setTag(parentHolder);
        } else {
            parentHolder = (ParentMenuHolder) convertView.getTag();
        }
        DrawerMenu drawerMenu = getGroup(groupPosition);
        parentHolder.parentBind(drawerMenu, isExpanded);
        return parentHolder.parentView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildMenuHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_drawer_menu_sub_category, parent, false);
            childHolder = new ChildMenuHolder(convertView);
            childHolder.childView.setTag(childHolder);
        } else {
            childHolder = (ChildMenuHolder) convertView.getTag();
        }
        DrawerMenu parentMenu = getGroup(groupPosition);
        DrawerMenu drawerMenu = getChild(groupPosition, childPosition);
        // The parent entry is passed along so the click listener can tell which group the tapped
        // sub-entry belongs to.
        childHolder.childBind(drawerMenu, parentMenu, itemClick);
        return childHolder.childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*Holder Class*/
    private class ParentMenuHolder {
        private View parentView;
        private AppCompatTextView acTvMenuCategoryName;
        private AppCompatImageView acIvGroupIndicator;

        ParentMenuHolder(View view) {
            parentView = view;
            acTvMenuCategoryName = view.findViewById(R.id.ac_tv_menu_category_name);
            acIvGroupIndicator = view.findViewById(R.id.ac_iv_group_indicator);
        }

        private void parentBind(DrawerMenu drawerMenu, boolean isExpanded) {
            acTvMenuCategoryName.setText(drawerMenu.getMenuName());
            // Only entries flagged as groups show an expand or collapse arrow, and it follows the
            // current expanded state; other entries show none, also on a reused row.
            if (drawerMenu.isGroup()) {
                if (isExpanded) {
                    acIvGroupIndicator.setImageResource(R.drawable.ic_collapse);
                } else {
                    acIvGroupIndicator.setImageResource(R.drawable.ic_expand);
                }
            } else {
                acIvGroupIndicator.setImageDrawable(null);
            }
        }
    }

    /*Holder Class*/
    private class ChildMenuHolder {
        private View childView;
        private AppCompatTextView acTvMenuSubCategoryName;

        ChildMenuHolder(View view) {
            childView = view;
            acTvMenuSubCategoryName = view.findViewById(R.id.ac_tv_menu_sub_category_name);
        }

        private void childBind(DrawerMenu drawerMenu, DrawerMenu parentMenu, ItemClick itemClick) {
            acTvMenuSubCategoryName.setText(drawerMenu.getMenuName());
            // A new listener replaces the old one on each bind, so a reused row always reports the
            // entry it currently shows.
            childView.setOnClickListener(v -> itemClick.onItemClicked(parentMenu, drawerMenu));
        }
    }
}
