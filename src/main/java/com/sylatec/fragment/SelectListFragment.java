/*
 * Lists scanned files in a pinned-header expandable list and plays one of them at a time with a
 * MediaPlayer. The group and child lists arrive through setData and must be set before
 * onCreateView, which passes them to a ChildAdapter that draws a pause icon for the playing item.
 * Playback state lives in playingItem, fromCache and player. Callers set the first two through the
 * static setters, then call startPlayback. Completion and failed playback release the player and
 * clear the item. onDestroy deletes every file listed in tempFilePaths and voiceFilePaths.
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

import app.clean.listener.SelectListChildClickListener;
import app.core.GroupInfo;
import app.core.SelectListAdapter;
import app.scan.model.ScanGroup;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SelectListFragment extends Fragment implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /*
     *
     *
     * Audio list
     * */


    private PinnedHeaderExpandableListView listView;
    private List<GroupInfo> groups;
    private List<List<ScanGroup.FileItem>> children;
    private SelectListAdapter adapter;
    private ScanFragment scanFragment;

    /**
     * The item whose icon shows pause; ChildAdapter compares it by reference.
     */
    private ScanGroup.FileItem playingItem = null;
    /**
     * When true, playAudio plays a file of the same name resolved by AppUtils.getFilePath instead
     * of the item's own path.
     */
    private boolean fromCache = false;
    private MediaPlayer player;

    /**
     * Matches paths ending in ".amr"; it is case-sensitive, so ".AMR" does not match.
     */
    private static Pattern amrPattern = Pattern.compile("\\.amr$");

    /**
     * Both lists are created in the first onCreateView and emptied, with their files deleted, in
     * onDestroy.
     */
    private ArrayList<String> tempFilePaths;
    private ArrayList<String> voiceFilePaths;

    public static SelectListFragment newInstance() {
        return new SelectListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.scan_select_list, container, false);
        scanFragment = (ScanFragment) getParentFragment();
        // Each new view starts with no item marked as playing.
        playingItem = null;
        fromCache = false;

        if (tempFilePaths == null) {
            tempFilePaths = new ArrayList<>();
            voiceFilePaths = new ArrayList<>();
        }

        initView(rootView);
        Log.d("SelectListFragment", "onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SelectListFragment", "onDestroy");
        if (player != null) {
            player.release();
            player = null;
        }

        // Every recorded path is deleted before the lists are emptied, so the lists must not be
        // cleared earlier.
        for (String path : tempFilePaths) {
            deleteFile(path);
        }
        for (String path:voiceFilePaths) {
            deleteFile(path);
        }
        tempFilePaths.clear();
        voiceFilePaths.clear();
        playingItem = null;
        fromCache = false;

        // These are the caller's lists from setData, so clearing them empties them for the caller
        // too.
        groups.clear();
        children.clear();
        scanFragment = null;
    }

    private void initView(View rootView) {
        listView = rootView.findViewById(R.id.scan_select_list);
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        View footerView = inflater.inflate(R.layout.list_footer_view, null);
        listView.addFooterView(footerView, null, false);
        adapter = new ChildAdapter(scanFragment, listView);
        // groups and children must already be set through setData, since they are handed to the
        // adapter here.
        adapter.setData(groups, children);
        listView.setAdapter(adapter);
        listView.setHeaderView(getLayoutInflater().inflate(R.layout.scan_group_item, listView, false));
        listView.setOnChildClickListener(new SelectListChildClickListener(SelectListFragment.this));

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    private class ChildAdapter extends SelectListAdapter {

        public ChildAdapter(ScanFragment fragment, ExpandableListView listView) {
            super(fragment,listView);
        }

        @Override
        public void bindFileView(FileHolder holder, ScanGroup.FileItem item) {
            // Icons change only when the adapter redraws, so any change to playingItem needs
            // notifyDataSetChanged to show.
            holder.icon.setImageResource((item == playingItem) ? R.drawable.ic_pause_black : R.drawable.ic_play_arrow_black);
        }
    }

    public void setData(List<GroupInfo> groups, List<List<ScanGroup.FileItem>> children) {
        this.groups = groups;
        this.children = children;
    }

    public static SelectListAdapter getAdapter(SelectListFragment fragment) {
        return fragment.adapter;
    }

    public static ScanGroup.FileItem getPlayingItem(SelectListFragment fragment) {
        return fragment.playingItem;
    }

    public static ScanGroup.FileItem setPlayingItem(SelectListFragment fragment, ScanGroup.FileItem item) {
        fragment.playingItem = item;
        return item;
    }

    public static boolean setFromCache(SelectListFragment fragment, boolean fromCache) {
        fragment.fromCache = fromCache;
        return fromCache;
    }

    public static void startPlayback(SelectListFragment fragment) {
        fragment.playAudio();
    }

    public static void stopPlayback(SelectListFragment fragment) {
        fragment.releasePlayer();
    }

    /**
     * Ignores null paths and paths that no longer exist; the result of delete is not checked.
     */
    public void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Any earlier player is released first, so at most one plays. prepare blocks until the player
     * is ready and start follows at once, which is why onPrepared is empty. If the cached path
     * cannot be resolved or the source fails with IOException, the item and cache flag are cleared
     * and the player is released.
     */
    private void playAudio() {
        if (playingItem == null) return;
        if (getContext() == null) return;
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
            if (fromCache) {
                File file = new File(playingItem.path);
                String fileName = file.getName();

                // Only the file name of the item's path is used to find the cached copy; a null
                // result stops playback.
                String newPath = AppUtils.getFilePath(getContext(), fileName);
                if (newPath == null) {
                    releasePlayer();
                    return;
                } else {
                    player.setDataSource(newPath);
                }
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
            fromCache = false;
        }
    }

    public void notifyDataChanged() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public static Pattern getAmrPattern() {
        return amrPattern;
    }

    public static ArrayList getTempFilePaths(SelectListFragment selectListFragment) {
        return selectListFragment.tempFilePaths;
    }

    public static ArrayList getVoiceFilePaths(SelectListFragment selectListFragment) {
        return selectListFragment.voiceFilePaths;
    }


    /**
     * Clears playback state and redraws, so the finished item's icon turns back to play.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playingItem != null) {
            playingItem = null;
            fromCache = false;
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
    public void onPrepared(MediaPlayer mp) {

    }


    /**
     * Does nothing when no player exists, leaving playingItem and fromCache as they are; it does
     * not redraw the list.
     */
    private void releasePlayer() {

        if (player == null) return;
        player.release();
        player = null;
        playingItem = null;
        fromCache = false;
    }

    /**
     * Returning false makes MediaPlayer call onCompletion next, which releases the player and
     * clears the playing item.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("SelectListFragment", "onError");
        return false;
    }


}
