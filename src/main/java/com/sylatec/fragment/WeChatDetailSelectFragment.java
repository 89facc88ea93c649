/*
 * Shows one category of scanned chat files as an expandable, selectable list inside a parent
 * ScanFragment, and plays voice items with a MediaPlayer. The caller passes the groups, their
 * child items and a category number through setData before the view is created. onCreateView then
 * builds DetailAdapter over those lists, and onStart reports the total and selected sizes to the
 * parent. A child click listener drives playback through the static accessors: it sets playingItem
 * and needsDecrypt, then calls playCurrent. onDestroy releases the player, deletes every recorded
 * temp file and clears the shared lists.
 */
package com.sylatec.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sylatec.R;
import com.sylatec.view.PinnedHeaderExpandableListView;

import app.core.GroupInfo;
import app.core.SelectListAdapter;
import app.clean.listener.WeChatDetailChildClickListener;
import app.scan.model.ScanGroup;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WeChatDetailSelectFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Matches names that end in ".amr"; the `$` anchors the match to the end of the string.
     */
    public static Pattern amrPattern = Pattern.compile("\\.amr$");
    public static Pattern getAmrPattern() {
        return amrPattern;
    }
    public WeChatDetailSelectFragment() {}

    public static WeChatDetailSelectFragment newInstance() {
        return new WeChatDetailSelectFragment();
    }

    // Static accessors for the fragment's state
    public static DetailAdapter getAdapter(WeChatDetailSelectFragment fragment) {
        return fragment.adapter;
    }

    public static ScanGroup.FileItem getPlayingItem(WeChatDetailSelectFragment fragment) {
        return fragment.playingItem;
    }

    public static void stopPlayback(WeChatDetailSelectFragment fragment) {
        fragment.stopPlayer();
    }

    public static ArrayList getCachedFiles(WeChatDetailSelectFragment fragment) {
        return fragment.cachedFiles;
    }

    public static ArrayList getDecodedFiles(WeChatDetailSelectFragment fragment) {
        return fragment.decodedFiles;
    }

    public static void startPlayback(WeChatDetailSelectFragment fragment) {
        fragment.playCurrent();
    }

    public static ScanFragment getScanFragment(WeChatDetailSelectFragment fragment) {
        return fragment.scanFragment;
    }

    /**
     * Returns the item it stores, so a caller can assign and test it in one expression.
     */
    public static ScanGroup.FileItem setPlayingItem(WeChatDetailSelectFragment fragment, ScanGroup.FileItem item) {
        fragment.playingItem = item;
        return item;
    }

    public static boolean setNeedsDecrypt(WeChatDetailSelectFragment fragment, boolean needsDecrypt) {
        fragment.needsDecrypt = needsDecrypt;
        return needsDecrypt;
    }

    /**
     * Holds the caller's list as given, not a copy, so the clear in onDestroy also empties the
     * caller's list; the same holds for childItems.
     */
    public List<GroupInfo> groups;
    public List<List<ScanGroup.FileItem>> childItems;
    /**
     * Stays -1 until setData runs, and onStart only shows a title for values 1 to 9.
     */
    public int category = -1;
    public PinnedHeaderExpandableListView listView;
    public ScanFragment scanFragment;

    public DetailAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_detail_select_list, container, false);
        playingItem = null;
        needsDecrypt = false;
        // The temp-file lists are created with the first view and kept, so onDestroy deletes
        // every file recorded.
        if (cachedFiles == null) {
            cachedFiles = new ArrayList<>();
            decodedFiles = new ArrayList<>();
        }
        // This cast throws ClassCastException if the parent is not a ScanFragment. It must run
        // before initList, because the adapter is built with scanFragment.
        scanFragment = (ScanFragment) this.getParentFragment();
        initList(view);
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DetailSelectFragment", "onDestroy");
        if (this.player != null) {
            player.release();
            player = null;
        }
        for (String path : cachedFiles) {
            deleteFile(path);
        }
        for (String path : decodedFiles) {
            deleteFile(path);
        }
        cachedFiles.clear();
        decodedFiles.clear();
        playingItem = null;
        needsDecrypt = false;
        // These lists are shared with whoever called setData, so clearing them here empties that
        // caller's data as well.
        groups.clear();
        childItems.clear();

        // Lets the sibling selection fragment recount its totals after this detail list is gone.
        WeChatSelectFragment selectFragment = findSelectFragment();
        if (selectFragment != null) {
            selectFragment.onSelectionChanged();
        }
        scanFragment = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("DetailSelectFragment", "onError");
        // Returning false makes MediaPlayer call onCompletion afterwards, which resets the
        // playback state.
        return false;
    }

    @Override
    public void onStart() {
        Log.d("DetailSelectFragment", "onStart");
        super.onStart();

        // totalSize counts every item, and selectedSize counts only the checked ones. For example,
        // a checked item of 100 and an unchecked one of 50 give a selected size of 100 and a total
        // of 150.
        long totalSize = 0;
        long selectedSize = 0;
        for (List<ScanGroup.FileItem> children : childItems) {
            for (ScanGroup.FileItem item : children) {
                if (item.selected) {
                    selectedSize += item.size;
                }
                totalSize += item.size;
            }
        }
        scanFragment.setWechatSelectedSize(selectedSize);

        // Any category outside 1 to 9, including the default -1, leaves the title unchanged.
        if (category == 1) {
            scanFragment.showTitleAndSize(getString(R.string.function_dont_care_title), totalSize);
        } else if (category == 2) {
            scanFragment.showTitleAndSize(getString(R.string.wechat_chat_img), totalSize);
        } else if (category == 3) {
            scanFragment.showTitleAndSize(getString(R.string.wechat_chat_voice), totalSize);
        } else if (category == 4) {
            scanFragment.showTitleAndSize(getString(R.string.wechat_chat_video), totalSize);
        } else if (category == 5) {
            scanFragment.showTitleAndSize(getString(R.string.wechat_saved_video), totalSize);
        } else if (category == 6) {
            scanFragment.showTitleAndSize(getString(R.string.wechat_saved_img), totalSize);
        } else if (category == 7) {
            scanFragment.showTitleAndSize(getString(R.string.wechat_saved_voice), totalSize);
        } else if (category == 8) {
            scanFragment.showTitleAndSize(getString(R.string.wechat_saved_file), totalSize);
        } else if (category == 9) {
            scanFragment.showTitleAndSize(getString(R.string.wechat_emoji), totalSize);
        }
    }

    @Override
    public void onStop() {
        Log.d("DetailSelectFragment", "onStop");
        super.onStop();
    }

    /**
     * Looks among the parent's child fragments for the WeChatSelectFragment placed in the
     * scan_main_list container. It returns null when there is no parent or no such fragment.
     */
    public final WeChatSelectFragment findSelectFragment() {
        if (scanFragment == null) {
            return null;
        }
        List<Fragment> fragments = scanFragment.getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getId() == R.id.scan_main_list && fragment instanceof WeChatSelectFragment) {
                return (WeChatSelectFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Paths of temporary files made for this screen; onDestroy deletes each one on disk.
     */
    public ArrayList<String> cachedFiles;
    public ArrayList<String> decodedFiles;

    /**
     * The adapter compares items with this field by reference to choose the pause icon, so it must
     * be the very object held in childItems.
     */
    public ScanGroup.FileItem playingItem = null;
    /**
     * When true, playCurrent plays a decoded copy found by the file's name instead of the original
     * path.
     */
    public boolean needsDecrypt = false;

    public MediaPlayer player;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears the state and releases the player, then refreshes the list so the icon of the
        // finished item turns back to play.
        if (playingItem != null) {
            playingItem = null;
            needsDecrypt = false;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {}

    /**
     * Does nothing without a playing item or an attached context. Any earlier player is released
     * first, so at most one plays at a time. prepare runs synchronously on the calling thread,
     * which is why the empty onPrepared is enough.
     */
    public final void playCurrent() {
        if (playingItem == null) {
            return;
        }
        if (this.getContext() == null) {
            return;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.reset();
        try {
            if (needsDecrypt) {
                File file = new File(playingItem.path);
                String decodedPath = AppUtils.getDecodedVoicePath(this.getContext(), file.getName());
                // With no decoded copy available, playback is abandoned; stopPlayer clears the
                // state because the player was just created.
                if (decodedPath == null) {
                    stopPlayer();
                    return;
                }
                player.setDataSource(decodedPath);
            } else {
                player.setDataSource(playingItem.path);
            }
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            playingItem = null;
            player.release();
            player = null;
            needsDecrypt = false;
        }
    }

    public final void stopPlayer() {
        // When no player exists this returns at once, so playingItem and needsDecrypt keep their
        // values in that case.
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        playingItem = null;
        needsDecrypt = false;
    }

    /**
     * A null path or a file that is already gone is ignored.
     */
    public final void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) file.delete();
    }

    public final void initList(View view) {
        listView = view.findViewById(R.id.wechat_detail_select_list);
        View footer = LayoutInflater.from(view.getContext()).inflate(R.layout.list_footer_view, null);
        // The footer is passed as not selectable, so clicks on it are not handled as list items.
        listView.addFooterView(footer, null, false);

        adapter = new DetailAdapter(scanFragment, listView);
        adapter.setData(groups, childItems);
        listView.setAdapter(adapter);
        listView.setHeaderView(getLayoutInflater().inflate(R.layout.scan_group_item, listView, false));
        listView.setOnChildClickListener(new WeChatDetailChildClickListener(this));

        // Every group is expanded at start, so all children are visible without tapping a header.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    public void setData(List<GroupInfo> groups, List<List<ScanGroup.FileItem>> childItems, int category) {
        this.groups = groups;
        this.childItems = childItems;
        this.category = category;
    }

    /**
     * Sets each group state to 2 or 0 and marks every item. The reported size is the sum of all
     * items when selecting and 0 otherwise; for example, items of 30 and 70 report 100 or 0.
     */
    public void selectAll(boolean needSelect) {
        long selected = 0;
        for (GroupInfo groupInfo : groups) {
            groupInfo.state = needSelect ? 2 : 0;
        }
        for (List<ScanGroup.FileItem> children : childItems) {
            for (ScanGroup.FileItem item : children) {
                item.selected = needSelect;
                selected += item.size;
            }
        }
        scanFragment.setWechatSelectedSize(needSelect ? selected : 0);
        adapter.notifyDataSetChanged();
    }

    public class DetailAdapter extends SelectListAdapter {
        public DetailAdapter(ScanFragment fragment, ExpandableListView view) {
            super(fragment, view);
        }

        @Override
        public void bindGroupTitle(GroupHolder holder, GroupInfo group) {
            holder.title.setText(group.name);
        }

        @Override
        public void bindFileView(FileHolder holder, ScanGroup.FileItem child) {
            // The icon is pause only for the item currently playing, and play for every other
            // item.
            holder.icon.setImageResource(child == playingItem ? R.drawable.ic_pause_black : R.drawable.ic_play_arrow_black);
        }

        @Override
        public void bindFileItem(FileHolder holder, ScanGroup.FileItem child) {
            // Categories 7 and 3 get a play/pause icon, everything else a file icon
            if (child.category == 7 || child.category == 3) {
                bindFileView(holder, child);
            } else {
                holder.icon.setImageResource(R.drawable.ic_file);
            }
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Group types 2, 4, 5, 6 and 9 use child view type 1, and all other types use 0.
            // getChildrenCount checks the same set.
            GroupInfo groupInfo = groups.get(groupPosition);
            if (groupInfo.type == 2 ||
            groupInfo.type == 6 ||
            groupInfo.type == 4 ||
            groupInfo.type == 5 ||
             groupInfo.type == 9) return 1;
            return 0;
        }

        @Override
        public boolean isSelectMode() {
            return true;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Out-of-range or negative positions and an empty group list give 0 rather than
            // throwing.
            if (groups.size() > 0 && groupPosition >= 0 && groupPosition < groups.size()) {
                GroupInfo groupInfo = groups.get(groupPosition);
                if (groupInfo.type == 2 ||
                groupInfo.type == 6 ||
                groupInfo.type == 4 ||
                groupInfo.type == 5 ||
                groupInfo.type == 9) {
                    // For these types the count comes from AppUtils.getRowCount applied to the
                    // item count, so it can differ from the number of items.
                    return AppUtils.getRowCount(children.get(groupPosition).size());
                }
                return children.get(groupPosition).size();
            }
            return 0;
        }

        @Override
        public void notifySizeChanged(long size) {
            // Passes the size change to the parent's running WeChat total, then redraws so the
            // check marks match.
            WeChatDetailSelectFragment.this.scanFragment.addWechatSelected(size);
            notifyDataSetChanged();
        }

        @Override
        public List<ScanGroup.FileItem> getChildList(int pos) {
            // Returns the inherited list for that group position, with no bounds check.
            return children.get(pos);
        }
    }
}
