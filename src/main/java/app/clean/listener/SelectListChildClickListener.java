/*
 * Handles taps on file rows in the select list. Items of category 2 toggle audio playback: tapping
 * the playing item stops it, and any other item becomes the playing item. Names that match the
 * fragment's amr pattern are first converted through JNI into a temp file, and the temp and voice
 * paths are added to the fragment's lists. Categories 4 and 0 open the file with
 * AppUtils.openFile, other categories do nothing, and only the playback branch consumes the click.
 */
package app.clean.listener;

import android.view.View;
import android.widget.ExpandableListView;

import com.ketian.android.silkv3.jni.JNI;
import com.sylatec.fragment.SelectListFragment;

import java.io.File;

import app.scan.model.ScanGroup.FileItem;
import app.util.AppUtils;

public class SelectListChildClickListener implements ExpandableListView.OnChildClickListener {
    public final SelectListFragment fragment;

    public SelectListChildClickListener(SelectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        FileItem item = (FileItem) SelectListFragment.getAdapter(fragment).getChild(groupPosition, childPosition);
        boolean consume = false;
        switch (item.category) {
            case 2:
                // Temp paths need a context, so without one the click is consumed and nothing
                // changes.
                if (fragment.getContext() == null){
                    return true;
                }
                if (item == SelectListFragment.getPlayingItem(fragment)) {
                    SelectListFragment.stopPlayback(fragment);
                } else {
                    String path = item.path;
                    File file = new File(path);
                    String fileName = file.getName();
                    // find() matches the pattern anywhere in the file name, not the whole name.
                    if (SelectListFragment.getAmrPattern().matcher(fileName).find()) {
                        String tempFilePath = AppUtils.getTempFilePath(fragment.getContext(), file.getName());
                        // With no temp path, the click is consumed and no playback starts.
                        if (tempFilePath == null) {
                            return true;
                        }
                        // Conversion runs only while the temp file is missing, so later taps reuse
                        // the earlier output and each path is added to the lists once per
                        // conversion.
                        if (!new File(tempFilePath).exists()) {
                            String voiceFilePath = AppUtils.getVoiceFilePath(fragment.getContext(), file.getName());
                            JNI.convert(item.path, tempFilePath, voiceFilePath);
                            SelectListFragment.getTempFilePaths(fragment).add(tempFilePath);
                            SelectListFragment.getVoiceFilePaths(fragment).add(voiceFilePath);
                        }
                        // The flag is true for pattern-matching names and false otherwise, and is
                        // set before the item becomes the playing one.
                        SelectListFragment.setFromCache(fragment, true);
                    } else {
                        SelectListFragment.setFromCache(fragment, false);
                    }
                    SelectListFragment.setPlayingItem(fragment, item);
                    SelectListFragment.startPlayback(fragment);
                }
                // Refreshes after both stopping and starting so that the rows redraw.
                SelectListFragment.getAdapter(fragment).notifyDataSetChanged();
                consume = true;
                break;
            case 4:
            case 0:
                // Opening a file leaves consume false, so the click is not consumed.
                AppUtils.openFile(fragment.getContext(), new File(item.path));
                break;
        }
        return consume;
    }
}
