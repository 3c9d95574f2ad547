/*
 * Feeds an expandable list with one header per group and one row per item under it. The groups are
 * taken from the bean once, at construction, and are not replaced afterwards. Headers show the
 * group name. Child rows show the item's name, its amount joined with its unit, and its price
 * after a yuan sign. Ids are plain positions and are not stable, and no child can be selected.
 */
package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/** The detailed list of one designer process (flowId): its groups, each with name, amount and price. */
public class ExpandListAdapter extends BaseExpandableListAdapter {
    private final List<ListBean.ListGroup> groups;
    private final Context context;

    public ExpandListAdapter(ListBean listBean, Context context, int flowId) {
        // A bean without data gives an empty list, so the counts return 0 instead of failing.
        this.groups = listBean.getData() == null ? new ArrayList<ListBean.ListGroup>() : listBean.getData();
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose items are null counts as having no children.
        List<ListBean.ListItem> items = groups.get(groupPosition).getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false: the ids shift when the
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.id_group_name)).setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_child, parent, false);
        }
        ListBean.ListItem item = (ListBean.ListItem) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.id_item_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.id_item_num)).setText(item.getNum() + item.getUnit());
        ((TextView) convertView.findViewById(R.id.id_item_price)).setText("￥" + item.getPrice());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display-only; returning false keeps them from being selected as list items.
        return false;
    }
}
