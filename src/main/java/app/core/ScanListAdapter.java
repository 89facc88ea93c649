/*
 * Expandable-list adapter that shows the scanned app groups as the children of one fixed header
 * group that has a tri-state select-all box. The adapter and ScanFragment share the items list and
 * the checked flag of each item. A header click flips every item, reports the net change in
 * checked bytes through addCheckedSize, then passes the new header state to updateCheckState. Each
 * child row is built from the group's icon and subtitle and from the sum of its cleaned, residual
 * and junk sizes.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sylatec.R;
import com.sylatec.fragment.ScanFragment;

import app.scan.model.AppScanGroup;
import app.util.StorageUtil;

import java.util.List;

public class ScanListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * This is the list object the fragment passed in, so checked flags changed here are the same
     * items the fragment sees.
     */
    public List<AppScanGroup> items;
    public Context context;
    public ScanFragment fragment;
    /**
     * The only group object getGroup returns; its state drives both the header checkbox and the
     * click cycle in onClick.
     */
    public GroupInfo groupState;

    public ScanListAdapter(ScanFragment fragment, List<AppScanGroup> items) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.items = items;
        this.groupState = new GroupInfo();
        // state: 0 = none checked, 1 = partially checked, 2 = all checked
        this.groupState.state = 0;
        // Reports the initial none-checked state to the fragment immediately, so the fragment must
        // be ready to receive it while it builds this adapter.
        fragment.updateCheckState(groupState.state);

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With a single group, the child index alone selects the item and groupPosition is
        // ignored; an empty or null list yields null.
        if (items != null && items.size() > 0) {
            return items.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder item;
        // Recycled rows take their holder from the view tag, and new rows are inflated with their
        // holder stored in the tag.
        if (convertView != null) {
            item = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.scan_list_item, null);
            item = new ChildViewHolder();
            item.icon = (ImageView) convertView.findViewById(R.id.file_icon);
            item.name = (TextView) convertView.findViewById(R.id.file_name);
            item.time = (TextView) convertView.findViewById(R.id.file_time);
            item.size = (TextView) convertView.findViewById(R.id.file_size);
            item.check = (CheckBox) convertView.findViewById(R.id.file_check);
            convertView.setTag(item);
        }
        // Hidden on every bind, so no row shows the time field, whether it is recycled or new.
        item.time.setVisibility(View.GONE);
        AppScanGroup scanGroup = items.get(childPosition);
        item.icon.setImageDrawable(scanGroup.getIcon());
        item.name.setText(scanGroup.getSubtitle());
        // The shown size is cleaned + residual + junk, the same sum onClick uses for checked-size
        // deltas, and spaces are stripped from the formatted text.
        long sizes = scanGroup.getCleanedSize() + scanGroup.getResidualSize() + scanGroup.getJunkSize();
        item.size.setText(StorageUtil.formatSize(sizes).replace(" ", ""));
        item.check.setChecked(scanGroup.isChecked());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every item is a child of the one group, so the child count is the list size, or 0 when
        // the list is null.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupState;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.scan_group_item, null);
            viewHolder = new GroupViewHolder();
            viewHolder.headName = (TextView) convertView.findViewById(R.id.head_name);
            viewHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            viewHolder.allCheck = (IndeterminateCheckBox) convertView.findViewById(R.id.all_check);
            viewHolder.allCheck.setOnClickListener(this);
            viewHolder.allCheckLayout = convertView.findViewById(R.id.all_check_layout);
            viewHolder.allCheckLayout.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.headName.setText(context.getString(R.string.installed_apps, items.size()));
        viewHolder.allCheck.setTag(Integer.valueOf(groupPosition));
        GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
        if (isExpanded) {
            viewHolder.indicator.setImageResource(R.drawable.ic_arrow_drop_down);
        } else {
            viewHolder.indicator.setImageResource(R.drawable.ic_arrow_drop_up);
        }
        // Maps the state to the tri-state box: 1 shows the indeterminate mark (null), 2 shows
        // checked, and 0 or any other value shows unchecked.
        if (groupInfo.state == 1) {
            viewHolder.allCheck.setState(null);
        } else if (groupInfo.state == 2) {
            viewHolder.allCheck.setState(true);
        } else {
            viewHolder.allCheck.setState(false);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.all_check) {
            boolean isSelect = false;
            // The cycle sends all checked (2) to none (0), and sends both partial (1) and none (0)
            // to all (2), so a click from partial always selects everything.
            if (groupState.state == 2) {
                groupState.state = 0;
            } else if (groupState.state == 1) {
                groupState.state = 2;
                isSelect = true;
            } else if (groupState.state == 0) {
                groupState.state = 2;
                isSelect = true;
            }
            // Only items whose flag actually flips count toward the delta. Example: with sizes 10
            // and 30 and only the first checked (state 1), a click selects all and adds 30; a
            // second click from state 2 clears both and adds -40.
            long deltaSize = 0;
            for (AppScanGroup item : items) {
                if (isSelect != item.isChecked()) {
                    deltaSize += item.getCleanedSize() + item.getResidualSize() + item.getJunkSize();
                }
                item.setChecked(isSelect);
            }
            if (!isSelect) {
                deltaSize = -deltaSize;
            }
            fragment.addCheckedSize(deltaSize);
            // The rows are redrawn before the fragment is told the new header state.
            notifyDataSetChanged();
            fragment.updateCheckState(groupState.state);
        }
    }

    private class ChildViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView time;
        public TextView size;
        public CheckBox check;
    }

    private class GroupViewHolder {
        public TextView headName;
        public ImageView indicator;
        public IndeterminateCheckBox allCheck;
        public View allCheckLayout;
    }
}
