/*
 * Feeds an ExpandableListView from two structures built by the caller: a list of header titles
 * that fixes the group order, and a map from each title to its child entries. Every group lookup
 * goes through the header list and then the map, so each header must also be a key in the map.
 * Group and child rows reuse convertView and inflate a new row only when none is given.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojos.HelpValuesPojo;

import java.util.HashMap;
import java.util.List;

/**
 * Help guidelines: each header title is a group, its children are the HelpValuesPojo entries kept
 * under that title (title and description).
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private HashMap<String, List<HelpValuesPojo>> listDataChild;
    private List<String> listDataHeader;

    public ExpandableListAdapter(Context mContext, HashMap<String, List<HelpValuesPojo>> listDataChild, List<String> listDataHeader) {
        this.mContext = mContext;
        this.listDataChild = listDataChild;
        this.listDataHeader = listDataHeader;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs a map entry for every header. For headers [A, B], the map needs the keys A and B,
        // and the size of B's list is the child count for group 1.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, which works because hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups, since each group's first child is 0; the list accepts
        // this because IDs are declared unstable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; otherwise the old row's views are refilled
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_help_group, parent, false);
        }
        TextView txtHelpTitle = convertView.findViewById(R.id.txtHelpTitle);
        txtHelpTitle.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_help_child, parent, false);
        }
        HelpValuesPojo helpValuesPojo = (HelpValuesPojo) getChild(groupPosition, childPosition);
        TextView txtHelpChildTitle = convertView.findViewById(R.id.txtHelpChildTitle);
        TextView txtHelpDescription = convertView.findViewById(R.id.txtHelpDescription);
        txtHelpChildTitle.setText(helpValuesPojo.getHelpTitle());
        txtHelpDescription.setText(helpValuesPojo.getHelpDescription());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows show text only and do not respond to taps.
        return false;
    }
}
