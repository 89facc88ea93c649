/*
 * Toggles one app entry's checked flag when its row is tapped, then keeps the scan fragment's
 * totals and the parent group's checkbox in step. The entry's combined cleaned, residual and junk
 * size goes to the scan fragment's addCheckedSize, with a positive sign when the entry becomes
 * checked and a negative sign when it becomes unchecked. The group state is then rebuilt by
 * comparing every child with the first one, the adapter is refreshed, and the new state is passed
 * to the scan fragment.
 */
package app.clean.listener;

import android.view.View;
import android.widget.ExpandableListView;

import com.sylatec.fragment.AppListFragment;

import app.core.GroupInfo;
import app.scan.model.AppScanGroup;

public class AppListChildClickListener implements ExpandableListView.OnChildClickListener {

    public final AppListFragment fragment;

    public AppListChildClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        AppScanGroup scanGroup = (AppScanGroup) AppListFragment.getAdapter(fragment)
                .getChild(groupPosition, childPosition);
        // 修改CheckBox的状态
        scanGroup.setChecked(!scanGroup.isChecked());
        // 计算选中的item文件大小
        long size = scanGroup.getCleanedSize() + scanGroup.getResidualSize() + scanGroup.getJunkSize();
        // Negating lets the same addCheckedSize call undo an earlier addition; e.g. an entry of 30
        // + 10 + 5 adds 45 when checked and -45 when unchecked.
        if (!scanGroup.isChecked()) {
            size = -size;
        }
        // 修改统计信息中的文件大小
        AppListFragment.getScanFragment(fragment).addCheckedSize(size);

        // 修改Group的CheckBox的状态
        GroupInfo item = (GroupInfo) AppListFragment.getAdapter(fragment).getGroup(groupPosition);

        int childCount = AppListFragment.getAdapter(fragment).getChildrenCount(groupPosition);
        // state: 2 = all checked, 1 = partly checked, 0 = none checked
        item.state = 2;
        // Child 0 serves as the reference; the group has at least one child because one of its
        // children was just clicked.
        boolean firstChecked = ((AppScanGroup) AppListFragment.getAdapter(fragment).getChild(groupPosition, 0)).isChecked();
        for (int c = 0; c < childCount; ++c) {

            AppScanGroup child = (AppScanGroup) AppListFragment.getAdapter(fragment).getChild(groupPosition, c);
            // One child that differs from the first is enough to mark the group as partly checked,
            // so the loop stops there.
            if (child.isChecked() != firstChecked) {
                item.state = 1;
                break;
            }
        }
        if (item.state != 1) {
            if (firstChecked) {
                // all child is checked;
                item.state = 2;
            } else {
                // all child is unchecked;
                item.state = 0;
            }
        }

        AppListFragment.getAdapter(fragment).notifyDataSetChanged();
        // 修改统计信息中的CheckBox状态
        AppListFragment.getScanFragment(fragment).updateCheckState(item.state);
        // Returning false leaves the click unconsumed.
        return false;
    }
}
