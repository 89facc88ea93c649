/*
 * Shows scan results as an always-expanded two-level list inside a parent ScanFragment, and keeps
 * group 0's three-way check state in line with its children. Items must be handed in through
 * setItems before the view is created, because initView builds the adapter from them. Later,
 * refreshItems recomputes that state, or tells the parent to finish when the list is empty.
 */
package com.sylatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sylatec.R;

import app.clean.listener.AppListChildClickListener;
import app.core.GroupInfo;
import app.core.ScanListAdapter;
import app.scan.model.AppScanGroup;

import java.util.List;

public class AppListFragment extends Fragment {

    /*
     *
     * App list
     * */

     private List<AppScanGroup> items;
   private ScanListAdapter adapter;
    private ScanFragment scanFragment;

    /**
     * Returns null until onCreateView has run; the same holds for getScanFragment.
     */
    public static ScanListAdapter getAdapter(AppListFragment fragment) {
        return fragment.adapter;
    }

    public static ScanFragment getScanFragment(AppListFragment fragment) {
        return fragment.scanFragment;
    }

    public static AppListFragment newInstance() {
        return new AppListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_select_list, container, false);
        // The parent is cast to ScanFragment, so this fragment must be nested in one; refreshItems
        // calls it when the list is empty.
        scanFragment = (ScanFragment) getParentFragment();
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        ExpandableListView listView = rootView.findViewById(R.id.app_select_list);
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        View footerView = inflater.inflate(R.layout.list_footer_view, null);
        // The footer is added before setAdapter, which older ListView versions require, and is
        // passed as not selectable.
        listView.addFooterView(footerView, null, false);
        adapter = new ScanListAdapter(scanFragment, items);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new AppListChildClickListener(this));
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    public void setItems(List<AppScanGroup> items) {
        this.items = items;
    }

    public void refreshItems(List<AppScanGroup> items) {
        this.items = items;
        if (items == null || items.size() == 0) {
            scanFragment.finishWithResult();
            return;
        }

        // Derive the group's check state from its children
        GroupInfo groupInfo = (GroupInfo) adapter.getGroup(0);
        int childCount = adapter.getChildrenCount(0);
        boolean isFirstChecked;

        // Starts at 2 (all checked); a child that differs from the first gives 1 (mixed), and all
        // unchecked gives 0. Example: children true, false give 1; false, false give 0. Reads
        // child (0, 0), so group 0 needs at least one child.
        groupInfo.state = 2;
        isFirstChecked = ((AppScanGroup) adapter.getChild(0, 0)).isChecked();

        for (int i = 0; i < childCount; i++) {
            if (((AppScanGroup) adapter.getChild(0, i)).isChecked() != isFirstChecked) {
                groupInfo.state = 1;
                break;
            }
        }

        if (groupInfo.state != 1 && !isFirstChecked) {
            groupInfo.state = 0;
        }

        adapter.notifyDataSetChanged();
    }
}
