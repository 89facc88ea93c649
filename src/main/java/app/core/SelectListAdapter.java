/*
 * Drives an expandable list of scan results where each group header carries a tri-state select-all
 * box and each child is either a single file row or a row of up to four thumbnails. Checkbox
 * clicks all arrive at one onClick, which flips the item or group selection, reports the change to
 * the ScanFragment as a count or a byte delta depending on scan type, and then recomputes group
 * and overall states. Group state 0 means none selected, 1 mixed and 2 all. The same group binding
 * runs for recycled group views and for the pinned header through configureHeader.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sylatec.ImgAdapter;
import com.sylatec.R;
import com.sylatec.fragment.ScanFragment;
import com.sylatec.view.PinnedHeaderExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.scan.model.ScanGroup.FileItem;
import app.util.AppUtils;
import app.util.StorageUtil;

/**
 * groups and children are matched by index. Both lists must keep the same length and order,
 * because every method reads both at the same group position.
 */
public class SelectListAdapter extends BaseExpandableListAdapter implements View.OnClickListener, PinnedHeaderExpandableListView.PinnedHeaderAdapter {
    /**
     * Read once from the fragment at construction and used to inflate rows and read title strings.
     */
    public Context context;
    /**
     * Used only for the header-click collapse in onClick and the expansion check in
     * getHeaderState.
     */
    public ExpandableListView listView;
    /**
     * Every selection change is reported here, as a count or a byte delta, together with the
     * overall tri-state.
     */
    public ScanFragment mScanFragment;
    /**
     * Starts empty so getGroupCount and getChildrenCount return 0 before setData; setData replaces
     * the reference rather than copying.
     */
    public List<GroupInfo> groups = new ArrayList();
    /**
     * Holds one item list per group; for grid groups the list is of items, which the views slice
     * into rows of four.
     */
    public List<List<FileItem>> children = new ArrayList();
    /**
     * SimpleDateFormat is not thread-safe and this instance is shared by all binds, so formatting
     * must stay on one thread. Month and day are not zero-padded.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");

    public class CheckTag {
        public int childPos;
        public int groupPos;
    }

    /**
     * Cached as the tag of a file row so a recycled row reuses its views without new lookups.
     */
    public class FileHolder {
        public CheckBox check;
        public ImageView icon;
        public TextView name;
        public TextView size;
        public TextView time;
    }

    /**
     * Always false, so reportSizeChanged always goes to addCheckedSize.
     */
    public boolean isSelectMode() {
        return false;
    }

    /**
     * Takes a signed byte delta: positive when items were selected, negative when deselected.
     */
    public void reportSizeChanged(long size) {
        if (isSelectMode()) {
            mScanFragment.addWechatSelected(size);
        } else {
            mScanFragment.addCheckedSize(size);
        }
    }

    /**
     * Built once per recycled group view and kept as its tag; configureHeader builds a fresh one
     * on each call instead.
     */
    public class GroupHolder {
        public IndeterminateCheckBox checkAll;
        public View checkLayout;
        public ImageView indicator;
        public TextView title;
    }

    /**
     * Only the horizontal list needs caching, since its adapter is replaced on every bind.
     */
    public class RecyclerHolder {
        public RecyclerView list;
    }

    @Override
    public int getChildTypeCount() {
        // Type 0 is a single file row and type 1 is a thumbnail row. getChildType must return only
        // these two values.
        return 2;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so child ids are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // These stable ids just repeat positions, so after setData a position keeps its id even
        // when the item there has changed.
        return true;
    }

    /**
     * The context is read now, so the fragment should already be attached when the adapter is
     * built.
     */
    public SelectListAdapter(ScanFragment fragment, ExpandableListView expandableListView) {
        mScanFragment = fragment;
        context = fragment.getContext();
        listView = expandableListView;
    }

    /**
     * Both lists are kept by reference. refreshSelection runs here, but no redraw is requested.
     */
    public void setData(List<GroupInfo> groupList, List<List<FileItem>> childLists) {
        groups = groupList;
        children = childLists;
        refreshSelection();
    }

    public void bindFileItem(FileHolder fileHolder, FileItem fileItem) {
        // Only category 2 goes to bindFileView. Every other category gets the generic file icon.
        if (fileItem.category == 2) {
            bindFileView(fileHolder, fileItem);
        } else {
            fileHolder.icon.setImageResource(R.drawable.ic_file);
        }
    }

    public final void refreshSelection() {
        // Reports the common state when all groups agree and 1 when they differ; for example 2,2,0
        // gives 1. A null or empty list reports nothing.
        if (groups != null && groups.size() != 0) {
            int state = groups.get(0).state;

            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).state != state) {
                    state = 1;
                    break;
                }
            }

            // Runs after every selection change so the fragment always holds the current overall
            // state.
            mScanFragment.updateCheckState(state);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the item list directly, so for grid groups childPosition must be an item index,
        // not a row index; a row index here would return the wrong item.
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Depends only on the group, so every child row of a group shares one view type and
        // recycled views match.
        int type = groups.get(groupPosition).type;
        // Types 1 and 3 are image and video, and they use the grid row.
        return (type == 1 || type == 3) ? 1 : 0;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (getChildType(groupPosition, childPosition) == 1) {
            RecyclerHolder recyclerHolder;
            if (view == null) {
                // Inflated without a parent, so the layout root's own layout params are dropped.
                view = LayoutInflater.from(context).inflate(R.layout.scan_list_recycler_item, null);
                recyclerHolder = new RecyclerHolder();
                recyclerHolder.list = (RecyclerView) view.findViewById(R.id.img_row);
                view.setTag(recyclerHolder);
            } else {
                recyclerHolder = (RecyclerHolder) view.getTag();
            }
            // Row r holds items r*4 to r*4+3. With 10 items, row 2 takes only items 8 and 9,
            // because the loop stops at the list size.
            List<FileItem> rowItems = new ArrayList();

            // Image and video groups show four items per row.
            for (int i = childPosition * 4; i < (childPosition + 1) * 4 && i < children.get(groupPosition).size(); i++) {
                rowItems.add(children.get(groupPosition).get(i));
            }

            // A new adapter and layout manager are made on every bind, so a recycled row never
            // keeps another row's items.
            ImgAdapter imgAdapter = new ImgAdapter(this, rowItems, groupPosition, childPosition);
            recyclerHolder.list.setAdapter(imgAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // Horizontal so the up to four thumbnails sit side by side in one row.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerHolder.list.setLayoutManager(linearLayoutManager);
        } else {
            FileHolder fileHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.scan_list_item, null);
                fileHolder = new FileHolder();
                fileHolder.icon = (ImageView) view.findViewById(R.id.file_icon);
                fileHolder.name = (TextView) view.findViewById(R.id.file_name);
                fileHolder.time = (TextView) view.findViewById(R.id.file_time);
                fileHolder.size = (TextView) view.findViewById(R.id.file_size);
                fileHolder.check = (CheckBox) view.findViewById(R.id.file_check);
                // Set once at inflation; one adapter-wide listener serves every checkbox, and they
                // are told apart by id and tag.
                fileHolder.check.setOnClickListener(this);
                view.setTag(fileHolder);
            } else {
                fileHolder = (FileHolder) view.getTag();
            }

            FileItem fileItem = (FileItem) getChild(groupPosition, childPosition);
            bindFileItem(fileHolder, fileItem);
            fileHolder.name.setText(fileItem.fileName);
            // The long is formatted as epoch milliseconds in the device's default time zone.
            fileHolder.time.setText(sdf.format(fileItem.modifiedTime));
            // All spaces are removed from the formatted size, so the number and unit show joined.
            fileHolder.size.setText(StorageUtil.formatSize(fileItem.size).replace(" ", ""));
            // Always set from the model, since a recycled checkbox still shows the state of the
            // row it last held.
            fileHolder.check.setChecked(fileItem.selected);
            CheckTag tag = new CheckTag();
            tag.groupPos = groupPosition;
            tag.childPos = childPosition;
            // The positions go in the tag so the shared onClick can find the item. The tag is
            // rebuilt on every bind because recycled views change position.
            fileHolder.check.setTag(tag);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        if (groups.size() > 0 && groupPosition >= 0 && groupPosition < groups.size()) {
            int type = groups.get(groupPosition).type;

            // Grid groups report rows, not items. getRowCount must agree with the four-per-row
            // slicing in getChildView. A position out of range gives 0.
            return (type == 1 || type == 3) ? AppUtils.getRowCount(children.get(groupPosition).size()) : children.get(groupPosition).size();

        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count drives all lookups, so children must hold at least this many lists.
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupHolder groupHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.scan_group_item, null);
            groupHolder = new GroupHolder();
            groupHolder.title = (TextView) view.findViewById(R.id.head_name);
            groupHolder.indicator = (ImageView) view.findViewById(R.id.indicator);
            groupHolder.checkAll = (IndeterminateCheckBox) view.findViewById(R.id.all_check);
            groupHolder.checkAll.setOnClickListener(this);
            groupHolder.checkLayout = view.findViewById(R.id.all_check_layout);
            groupHolder.checkLayout.setOnClickListener(this);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }

        GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
        // The arrow is set on every bind because a recycled view may come from a group in the
        // other expansion state.
        bindGroupTitle(groupHolder, groupInfo);
        if (isExpanded) {
            groupHolder.indicator.setImageResource(R.drawable.ic_arrow_drop_down);
        } else {
            groupHolder.indicator.setImageResource(R.drawable.ic_arrow_drop_up);
        }

        if (groupInfo.state == 1) {
            // A null state makes the checkbox indeterminate.
            groupHolder.checkAll.setState(null);
        } else if (groupInfo.state == 2) {
            // Only state 2 is fully checked; 0 and any value other than 1 or 2 show unchecked.
            groupHolder.checkAll.setState(true);
        } else {
            groupHolder.checkAll.setState(false);
        }

        // Boxed group position that the all_check branch of onClick unboxes; it is rebound each
        // time because recycled headers move.
        groupHolder.checkAll.setTag(Integer.valueOf(groupPosition));
        return view;
    }

    @Override
    public void onClick(View view) {
        // Stays false unless the group branch below decides to select.
        boolean select = false;
        if (view.getId() == R.id.file_check) {
            CheckTag tag = (CheckTag) view.getTag();
            FileItem fileItem = (FileItem) getChild(tag.groupPos, tag.childPos);
            // Only the model is toggled here; the notifyDataSetChanged in updateGroupSelection
            // rebinds the checkbox from it.
            fileItem.selected = !fileItem.selected;
            // Scan types 1 and 2 track a count and other types track bytes. A deselected 4096-byte
            // file reports -4096.
            if (mScanFragment.getScanType() == 1 || mScanFragment.getScanType() == 2) {
                mScanFragment.addSelectedCount(fileItem.selected ? 1 : -1);
            } else {
                long delta = fileItem.size;
                if (!fileItem.selected) {
                    delta = -delta;
                }
                reportSizeChanged(delta);
            }
            // Recomputes this group's tri-state from its items, redraws, and then refreshes the
            // overall state.
            updateGroupSelection(tag.groupPos);
        } else if (view.getId() == R.id.all_check) {
            // The tag is the boxed group position set in getGroupView or configureHeader.
            int groupPosition = ((Integer) view.getTag()).intValue();
            GroupInfo groupInfo = groups.get(groupPosition);
            // Cycles from all (2) to none (0), and from partly or none to all. select holds the
            // new selection.
            if (groupInfo.state == 2) {
                // From state 2, select stays false; a state outside 0 to 2 keeps its value and
                // also leaves select false.
                groupInfo.state = 0;
            } else if (groupInfo.state == 1) {
                groupInfo.state = 2;
                select = true;
            } else if (groupInfo.state == 0) {
                groupInfo.state = 2;
                select = true;
            }

            if (mScanFragment.getScanType() == 1 || mScanFragment.getScanType() == 2) {
                // setGroupChecked adds the count of items whose selection changes.
                setGroupChecked(groupPosition, select);
            } else {
                long delta = 0;
                // Only items whose selection changes add to the delta. For sizes 100 and 200 with
                // 100 already selected, selecting all adds 200.
                for (FileItem fileItem : children.get(groupPosition)) {
                    if (select != fileItem.selected) {
                        delta += fileItem.size;
                    }
                    fileItem.selected = select;
                }

                // Negated after summing, so deselecting reports a negative byte change.
                if (!select) {
                    delta = -delta;
                }

                // Goes straight to addCheckedSize, while file rows go through reportSizeChanged;
                // both reach the same call as long as isSelectMode returns false.
                notifySizeChanged(delta);
            }
            // The group state is already set by the toggle above, so only the overall state is
            // refreshed here.
            refreshSelection();
        } else if (view.getId() == R.id.group_item_layout) {
            // Collapses the group at the top of the list and jumps to its header.
            int packedPositionGroup = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(listView.getFirstVisiblePosition()));
            listView.collapseGroup(packedPositionGroup);
            listView.setSelectedGroup(packedPositionGroup);
        }
    }

    public ScanFragment getScanFragment() {
        return mScanFragment;
    }

    /**
     * Rebuilds one group's state from its items. Child 0 is read first, so the group needs at
     * least one item.
     */
    public void updateGroupSelection(int groupPosition) {
        GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
        int childrenCount = children.get(groupPosition).size();
        // Starts at 2 and is lowered to 1 or 0 below.
        groupInfo.state = 2;
        // If any item differs from the first, the state is 1. Otherwise it is 2 when all are
        // selected and 0 when none are.
        boolean firstSelected = ((FileItem) getChild(groupPosition, 0)).selected;
        int childPosition = 0;
        while (true) {
            if (childPosition >= childrenCount) {
                break;
            } else if (((FileItem) getChild(groupPosition, childPosition)).selected != firstSelected) {
                groupInfo.state = 1;
                break;
            } else {
                childPosition++;
            }
        }
        // With items selected and unselected, child 1 differs and the state is 1. With two
        // unselected items, the loop ends and the state falls to 0.
        if (groupInfo.state != 1 && !firstSelected) {
            groupInfo.state = 0;
        }

        // Redraws so the group checkbox shows the new state.
        notifyDataSetChanged();
        refreshSelection();
    }


    public List<FileItem> getChildList(int groupPosition) {
        // Returns the stored list itself, so changes made through it reach the adapter without
        // setData.
        return children.get(groupPosition);
    }

    public void bindGroupTitle(GroupHolder groupHolder, GroupInfo groupInfo) {
        // Type 1 is image, 3 video and 2 audio; any other type, including 0, gets the document
        // suffix. Group A of type 3 shows A, a hyphen, then the video string.
        int type = groupInfo.type;
        if (type == 1) {
            groupHolder.title.setText(groupInfo.name + "-" + context.getString(R.string.image));
        } else if (type == 3) {
            groupHolder.title.setText(groupInfo.name + "-" + context.getString(R.string.video));
        } else if (type == 2) {
            groupHolder.title.setText(groupInfo.name + "-" + context.getString(R.string.audio));
        } else {
            groupHolder.title.setText(groupInfo.name + "-" + context.getString(R.string.document));
        }
    }

    public void bindFileView(FileHolder fileHolder, FileItem fileItem) {
        // Not supported by this adapter; fails with a NullPointerException.
        throw null;
    }

    /**
     * Counts only items whose selection changes: with 2 of 5 selected, selecting the group adds 3
     * and deselecting it subtracts 2.
     */
    public void setGroupChecked(int groupPosition, boolean selected) {
        List<FileItem> list = children.get(groupPosition);
        int changed = 0;
        for (FileItem fileItem : list) {
            if (fileItem.selected != selected) {
                changed++;
            }
            fileItem.selected = selected;
        }
        mScanFragment.addSelectedCount(selected ? changed : -changed);
        // Redraws so every child row and the group box reflect the new selection.
        notifyDataSetChanged();
    }

    public void notifySizeChanged(long size) {
        // Bypasses reportSizeChanged and always reports a byte delta.
        mScanFragment.addCheckedSize(size);
        notifyDataSetChanged();
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Pushed up at the group's last child, gone at a collapsed group's header position (-1), and
        // visible otherwise.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) ? PINNED_HEADER_GONE : PINNED_HEADER_VISIBLE;
    }


    @Override
    public void configureHeader(View view, int groupPosition, int childPosition, int alpha) {
        // -1 means no group, and then the view is left as it is.
        if (groupPosition > -1) {
            GroupInfo group = (GroupInfo) getGroup(groupPosition);
            // The pinned header is not a recycled group view, so it is rebound with a new holder
            // and its listeners are set again on every call.
            GroupHolder groupHolder = new GroupHolder();
            groupHolder.title = (TextView) view.findViewById(R.id.head_name);
            groupHolder.indicator = (ImageView) view.findViewById(R.id.indicator);
            groupHolder.checkAll = (IndeterminateCheckBox) view.findViewById(R.id.all_check);
            groupHolder.checkAll.setOnClickListener(this);
            groupHolder.checkLayout = view.findViewById(R.id.all_check_layout);
            groupHolder.checkLayout.setOnClickListener(this);
            bindGroupTitle(groupHolder, group);
            if (group.state == 1) {
                groupHolder.checkAll.setState(null);
            } else if (group.state == 2) {
                groupHolder.checkAll.setState(true);
            } else {
                groupHolder.checkAll.setState(false);
            }

            groupHolder.checkAll.setTag(Integer.valueOf(groupPosition));
            // The pinned header always shows the expanded arrow, whatever the group's expansion
            // state.
            groupHolder.indicator.setImageResource(R.drawable.ic_arrow_drop_down);
            // Clicks on the header view itself go to onClick, which acts only if the view's id is
            // one of the three it checks.
            view.setOnClickListener(this);
        }
    }
}
