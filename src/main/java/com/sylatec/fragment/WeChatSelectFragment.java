/*
 * Shows one row per non-empty cleanup category of a CategorizedScanGroup, each with a tri-state
 * checkbox and the byte size of its selected files. setDataSource must supply the data before
 * onStart, whose reloadData rebuilds the rows in category order 1 to 9, derives each row's state
 * from the files' selected flags and pushes the selected total to the parent ScanFragment. Ticking
 * a row's checkbox flips every file in that category and reports only the size change upward.
 * Tapping a row sorts its files, splits them into a last-three-days group and an older group, and
 * opens a WeChatDetailSelectFragment over the parent's list. Changes made there come back through
 * onSelectionChanged, which uses selectedCategory.
 */
package com.sylatec.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sylatec.R;

import app.core.GroupInfo;
import app.clean.listener.WeChatItemComparator;
import app.scan.model.CategorizedScanGroup;
import app.scan.model.ScanGroup;
import app.util.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeChatSelectFragment extends Fragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    public WeChatSelectAdapter adapter;
    /**
     * Set in onCreateView by casting getParentFragment, so this fragment must be hosted as a child
     * of a ScanFragment; cleared again in onDestroy.
     */
    public ScanFragment scanFragment;
    /**
     * Only assigned when setDataSource receives a CategorizedScanGroup; while null, reloadData
     * does nothing.
     */
    public CategorizedScanGroup cleanData;

    /**
     * Filled in step with childLists by onItemClick, so header i describes child list i; the same
     * list objects go to the detail fragment and are cleared at the next row tap.
     */
    public List<GroupInfo> headerItems = new ArrayList<>();
    public List<List<ScanGroup.FileItem>> childLists = new ArrayList<>();
    /**
     * -1 means no category has been opened; onSelectionChanged returns early in that case.
     */
    public int selectedCategory = -1;

    /**
     * State of one row; size holds only the bytes of the selected files, not the category total.
     */
    private class GroupItem {
        public int category;
        //0：未选中，1：半选，2：全选
        public int state;
        public long size;

        public GroupItem(int category, int state, long size) {
            this.category = category;
            this.state = state;
            this.size = size;
        }
    }

    private class WeChatSelectAdapter extends BaseAdapter implements View.OnClickListener {
        public List<GroupItem> items = new ArrayList<>();

        /**
         * Sum of selected bytes over all rows; it is what the parent shows as the checked size.
         */
        public long getTotalSize() {
            long size = 0;
            for (GroupItem item : items) {
                size += item.size;
            }
            return size;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(WeChatSelectFragment.this.getContext()).inflate(R.layout.wechat_list_item, null);
                holder = new ItemViewHolder();
                holder.setTitleView(convertView.findViewById(R.id.wechat_item_title));
                holder.setDescView(convertView.findViewById(R.id.wechat_item_des));
                holder.setSizeView(convertView.findViewById(R.id.wechat_item_size));
                holder.setCheckBox(convertView.findViewById(R.id.wechat_item_all_check));
                holder.getCheckBox().setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            GroupItem item = items.get(position);
            // Category 1 gets its own description and the neutral colour; categories 2 to 9 share
            // one description in the warning colour. Any other code leaves the text of the
            // recycled view unchanged.
            if (item.category == 1) {
                holder.getTitleView().setText(R.string.function_dont_care_title);
                holder.getDescView().setText(R.string.wechat_dont_care_clean_des);
                holder.getDescView().setTextColor(getResources().getColor(R.color.function_des_tx_color));
            } else if (item.category == 2) {
                holder.getTitleView().setText(R.string.wechat_chat_img);
                holder.getDescView().setText(R.string.wechat_be_care_clean_des);
                holder.getDescView().setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
            } else if (item.category == 3) {
                holder.getTitleView().setText(R.string.wechat_chat_voice);
                holder.getDescView().setText(R.string.wechat_be_care_clean_des);
                holder.getDescView().setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
            } else if (item.category == 4) {
                holder.getTitleView().setText(R.string.wechat_chat_video);
                holder.getDescView().setText(R.string.wechat_be_care_clean_des);
                holder.getDescView().setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
            } else if (item.category == 5) {
                holder.getTitleView().setText(R.string.wechat_saved_video);
                holder.getDescView().setText(R.string.wechat_be_care_clean_des);
                holder.getDescView().setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
            } else if (item.category == 6) {
                holder.getTitleView().setText(R.string.wechat_saved_img);
                holder.getDescView().setText(R.string.wechat_be_care_clean_des);
                holder.getDescView().setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
            } else if (item.category == 7) {
                holder.getTitleView().setText(R.string.wechat_saved_voice);
                holder.getDescView().setText(R.string.wechat_be_care_clean_des);
                holder.getDescView().setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
            } else if (item.category == 8) {
                holder.getTitleView().setText(R.string.wechat_saved_file);
                holder.getDescView().setText(R.string.wechat_be_care_clean_des);
                holder.getDescView().setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
            } else if (item.category == 9) {
                holder.getTitleView().setText(R.string.wechat_emoji);
                holder.getDescView().setText(R.string.wechat_be_care_clean_des);
                holder.getDescView().setTextColor(getResources().getColor(R.color.wechat_warning_tx_color));
            }
            // The formatted size has its spaces removed before it is placed into the format
            // string.
            holder.getSizeView().setText(getString(R.string.wechat_selected_size, StorageUtil.formatSize(items.get(position).size).replace(" ", "")));

            if (item.state == 1) {
                // A null state shows the checkbox as indeterminate, matching half-selected rows.
                holder.getCheckBox().setState(null);
            } else if (item.state == 2) {
                holder.getCheckBox().setState(true);
            } else {
                holder.getCheckBox().setState(false);
            }

            holder.getCheckBox().setTag(position);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.wechat_item_all_check: {
                    int position = (int) view.getTag();
                    GroupItem item = items.get(position);
                    List<ScanGroup.FileItem> fileItems = getCategoryItems(item.category);
                    boolean isSelect = false;
                    if (item.state == 2) {
                        item.state = 0;
                    } else if (item.state == 1) {
                        item.state = 2;
                        isSelect = true;
                    } else if (item.state == 0) {
                        item.state = 2;
                        isSelect = true;
                    }
                    long diffSize = 0;
                    long sizeTotal = 0;
                    for (ScanGroup.FileItem fileItem : fileItems) {
                        if (fileItem.selected != isSelect) {
                            diffSize += fileItem.size;
                        }
                        sizeTotal += fileItem.size;
                        fileItem.selected = isSelect;
                    }

                    if (isSelect) {
                        item.size = sizeTotal;
                    } else {
                        item.size = 0;
                    }

                    if (!isSelect) {
                        diffSize = -diffSize;
                    }

                    // The parent must be updated before refreshParent so the title total and the
                    // parent checkbox reflect the new selection together.
                    getScanFragment(WeChatSelectFragment.this).addCheckedSize(diffSize);
                    notifyDataSetChanged();
                    refreshParent(WeChatSelectFragment.this);
                }
                break;
                default:
                    break;
            }
        }

        /**
         * Caches the four child views of a row so getView avoids repeated findViewById calls.
         */
        private class ItemViewHolder {
            public TextView titleView;
            public TextView descView;
            public TextView sizeView;
            public IndeterminateCheckBox checkBox;

            public TextView getTitleView() {
                return titleView;
            }

            public void setTitleView(TextView titleView) {
                this.titleView = titleView;
            }

            public TextView getDescView() {
                return descView;
            }

            public void setDescView(TextView descView) {
                this.descView = descView;
            }

            public TextView getSizeView() {
                return sizeView;
            }

            public void setSizeView(TextView sizeView) {
                this.sizeView = sizeView;
            }

            public IndeterminateCheckBox getCheckBox() {
                return checkBox;
            }

            public void setCheckBox(IndeterminateCheckBox checkBox) {
                this.checkBox = checkBox;
            }
        }
    }

    /**
     * Recomputes every row from its files: state 0 when no selected bytes, 2 when the selected
     * bytes equal the category total, 1 otherwise. Rows whose list is null or empty keep their
     * previous values. Because the decision uses byte sums, a category whose selected files are
     * all zero bytes reads as unselected.
     */
    public void refreshItemStates() {
        for (GroupItem item : adapter.items) {
            List<ScanGroup.FileItem> fileItems = getCategoryItems(item.category);
            if (fileItems == null || fileItems.size() <= 0) {
                continue;
            }
            item.size = 0;
            long sizeTotal = 0;
            for (ScanGroup.FileItem itemInfo : fileItems) {
                if (itemInfo.selected) {
                    item.size += itemInfo.size;
                }
                sizeTotal += itemInfo.size;
            }
            if (item.size == 0) {
                item.state = 0;
            } else {
                if (item.size != sizeTotal) {
                    item.state = 1;
                } else {
                    item.state = 2;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The parent receives the common state when all rows agree and 1 otherwise; for example states
     * 2, 2, 0 give 1. With no rows the parent is not touched.
     */
    public final void updateParentCheck() {
        if (adapter.items == null || adapter.items.size() == 0) {
            return;
        }
        int state = adapter.items.get(0).state;
        for (int k = 0; k < adapter.items.size(); k++) {
            if (adapter.items.get(k).state != state) {
                state = 1;
                break;
            }
        }
        scanFragment.updateCheckState(state);
    }

    /**
     * Maps the numeric row category to a list getter of cleanData and returns null for any other
     * code; cleanData must already be set.
     */
    public List<ScanGroup.FileItem> getCategoryItems(int category) {
        List<ScanGroup.FileItem> items = null;
        switch (category) {
            case 1: {
                items = cleanData.getSecondaryItems();
            }
            break;
            case 9: {
                items = cleanData.getResidueFiles();
            }
            break;
            case 2: {
                items = cleanData.getCacheFiles();
            }
            break;
            case 3: {
                items = cleanData.getLogFiles();
            }
            break;
            case 4: {
                items = cleanData.getTempFiles();
            }
            break;
            case 5: {
                items = cleanData.getThumbnailFiles();
            }
            break;
            case 6: {
                items = cleanData.getApkFiles();
            }
            break;
            case 7: {
                items = cleanData.getAdFiles();
            }
            break;
            case 8: {
                items = cleanData.getBigFiles();
            }
            break;
            default:
                break;
        }
        return items;
    }

    /**
     * Categories without files get no row; the new row starts at state 0 and size 0 until
     * refreshItemStates fills it in.
     */
    public final void addCategory(int category) {
        List<ScanGroup.FileItem> items = getCategoryItems(category);
        if (items == null || items.size() <= 0) {
            return;
        }
        adapter.items.add(new GroupItem(category, 0, 0));
    }

    /**
     * Other ScanGroup types are ignored and the previous cleanData is kept.
     */
    public void setDataSource(ScanGroup cleanData) {
        if (cleanData instanceof CategorizedScanGroup) {
            this.cleanData = (CategorizedScanGroup) cleanData;
        }
    }

    public static WeChatSelectFragment newInstance() {
        return new WeChatSelectFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("WeChatSelectFragment", "onCreateView");
        View contentView = inflater.inflate(R.layout.wechat_select_list, container, false);
        scanFragment = (ScanFragment) getParentFragment();

        initViews(contentView);
        // Reset on each view creation so onSelectionChanged ignores calls until a row is tapped
        // again.
        selectedCategory = -1;
        return contentView;
    }

    public final void initViews(View contentView) {
        listView = contentView.findViewById(R.id.wechat_select_list);

        View footerView = LayoutInflater.from(contentView.getContext()).inflate(R.layout.list_footer_view, null);
        // The footer is added as not selectable, so taps on it do not reach onItemClick.
        listView.addFooterView(footerView, null, false);

        listView.setOnItemClickListener(this);

        adapter = new WeChatSelectAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Clearing first prevents duplicate rows, since onStart, and with it this method, can run more
     * than once.
     */
    public final void reloadData() {
        if (cleanData == null) {
            return;
        }

        adapter.items.clear();
        addCategory(1);
        addCategory(2);
        addCategory(3);
        addCategory(4);
        addCategory(5);
        addCategory(6);
        addCategory(7);
        addCategory(8);
        addCategory(9);

        // Only scan types 0 and 9 update the title; the figure shown is secondary size plus total
        // size, not the selected size.
        if (scanFragment.getScanType() == 0) {
            scanFragment.showTitleAndSize(getString(R.string.function_wechat_clean), cleanData.getSecondarySize() + cleanData.getTotalSize());
        } else if (scanFragment.getScanType() == 9) {
            scanFragment.showTitleAndSize(getString(R.string.function_qq_clean), cleanData.getSecondarySize() + cleanData.getTotalSize());
        }
        // States must be recomputed before getTotalSize is read, because addCategory created every
        // row with size 0.
        refreshItemStates();
        scanFragment.setCheckedSize(adapter.getTotalSize());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        headerItems.clear();
        childLists.clear();
        GroupItem item = (GroupItem) adapter.getItem(position);
        List<ScanGroup.FileItem> fileItems = getCategoryItems(item.category);
        selectedCategory = item.category;
        long currentTime = System.currentTimeMillis();
        // Sorts the scan group's own list in place; the split below only works if this ordering
        // puts recently modified files first.
        Collections.sort(fileItems, new WeChatItemComparator(this));

        // count the leading items modified within the last three days
        int k = 0;
        for (k = 0; k < fileItems.size(); k++) {
            // 86400000 * 3 is 259,200,000 ms, three days, and still fits in an int. A file
            // modified 50 hours ago differs by 180,000,000 ms and stays in the recent group.
            if (currentTime - fileItems.get(k).modifiedTime >= 86400000 * 3) {
                break;
            }
        }

        List<ScanGroup.FileItem> recentList;
        // When the loop ran to the end, every file is recent and the whole list is used; when k is
        // 0 the recent list is empty and no header is added.
        if (k < fileItems.size()) {
            recentList = fileItems.subList(0, k);
        } else {
            recentList = fileItems;
        }
        if (recentList != null && recentList.size() > 0) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.name = getString(R.string.last_three_days);
            groupInfo.type = selectedCategory;
            // Starts as fully selected, drops to 1 on the first mismatch and to 0 when all match
            // and the first is unselected; for example flags true, false give 1, and false, false
            // give 0.
            groupInfo.state = 2;
            boolean firstSelected = recentList.get(0).selected;
            for (ScanGroup.FileItem fileItem : recentList) {
                if (fileItem.selected != firstSelected) {
                    groupInfo.state = 1;
                    break;
                }
            }
            if (groupInfo.state != 1 && !firstSelected) {
                groupInfo.state = 0;
            }

            headerItems.add(groupInfo);
            childLists.add(recentList);
        }

        if (k < fileItems.size()) {
            // Like recentList this is a view over fileItems, so flags changed in the detail screen
            // land on the same FileItem objects read by onSelectionChanged.
            List<ScanGroup.FileItem> olderList = fileItems.subList(k, fileItems.size());

            if (olderList != null && olderList.size() > 0) {
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.name = getString(R.string.long_ago);
                groupInfo.type = selectedCategory;
                groupInfo.state = 2;
                boolean firstSelected = olderList.get(0).selected;
                for (ScanGroup.FileItem fileItem : olderList) {
                    if (fileItem.selected != firstSelected) {
                        groupInfo.state = 1;
                        break;
                    }
                }
                if (groupInfo.state != 1 && !firstSelected) {
                    groupInfo.state = 0;
                }

                headerItems.add(groupInfo);
                childLists.add(olderList);
            }
        }

        WeChatDetailSelectFragment fragment = WeChatDetailSelectFragment.newInstance();
        fragment.setData(headerItems, childLists, selectedCategory);
        // The detail fragment is added into the parent's list container and put on the parent's
        // back stack, so Back returns to this list; commitAllowingStateLoss lets the commit run
        // even after state has been saved.
        FragmentTransaction fmTransaction = scanFragment.getChildFragmentManager().beginTransaction();
        fmTransaction.add(R.id.scan_main_list, fragment, "WeChatDetailSelectFragment");
        fmTransaction.addToBackStack("WeChatDetailSelect");
        fmTransaction.commitAllowingStateLoss();
    }

    /**
     * Recomputes only the row of the category last opened, using the same rules as
     * refreshItemStates, then refreshes the parent's total, title and tri-state checkbox.
     */
    public void onSelectionChanged() {
        if (selectedCategory < 0) {
            return;
        }
        // Walks the rows to find the index of the row whose category matches selectedCategory.
        int index = 0;
        for (GroupItem item : adapter.items) {
            if (item.category == selectedCategory) {
                break;
            }
            index++;
        }
        GroupItem item = adapter.items.get(index);
        // Reset before summing so the loop below can accumulate selected bytes directly into the
        // row.
        item.size = 0;
        List<ScanGroup.FileItem> fileItems = getCategoryItems(selectedCategory);
        if (fileItems != null && fileItems.size() > 0) {
            long sizeTotal = 0;
            for (ScanGroup.FileItem itemInfo : fileItems) {
                if (itemInfo.selected) {
                    item.size += itemInfo.size;
                }
                sizeTotal += itemInfo.size;
            }

            if (item.size == 0) {
                item.state = 0;
            } else {
                if (item.size != sizeTotal) {
                    item.state = 1;
                } else {
                    item.state = 2;
                }
            }
        }
        // Pushed after the row has been recomputed so the parent's total includes its new selected
        // size.
        scanFragment.setCheckedSize(adapter.getTotalSize());
        if (scanFragment.getScanType() == 0) {
            scanFragment.showTitleAndSize(getString(R.string.function_wechat_clean), cleanData.getSecondarySize() + cleanData.getTotalSize());
        } else if (scanFragment.getScanType() == 9) {
            scanFragment.showTitleAndSize(getString(R.string.function_qq_clean), cleanData.getSecondarySize() + cleanData.getTotalSize());
        }
        adapter.notifyDataSetChanged();
        // Runs last, after every row state is final, so the parent's tri-state reflects this
        // change.
        updateParentCheck();
    }

    @Override
    public void onStart() {
        Log.d("WeChatSelectFragment", "onStart");
        super.onStart();
        // Rebuilding here on every start picks up selections that changed while this fragment was
        // not started.
        reloadData();
    }

    @Override
    public void onStop() {
        Log.d("WeChatSelectFragment", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the parent reference once this fragment is destroyed.
        scanFragment = null;
    }

    @Override
    public void onPause() {
        Log.d("WeChatSelectFragment", "onPause");
        super.onPause();
    }

    /**
     * Lets the inner adapter reach the parent through the outer fragment instance.
     */
    public static ScanFragment getScanFragment(WeChatSelectFragment fragment) {
        return fragment.scanFragment;
    }

    /**
     * Lets the adapter's click handler recompute the parent's tri-state through the outer
     * fragment.
     */
    public static void refreshParent(WeChatSelectFragment fragment) {
        fragment.updateParentCheck();
    }
}
