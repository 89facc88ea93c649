/*
 * Handles taps on file rows in the WeChat detail list. Items of category 3 or 7 toggle audio
 * playback: the playing item stops, and any other item becomes the playing item. Names matching
 * the fragment's amr pattern are first converted through JNI into a temp file, and the temp and
 * voice paths are added to the cached and decoded lists. Every other category opens the file with
 * AppUtils.openFile. Playback taps return true and file opens return false.
 */
package app.clean.listener;

import android.view.View;
import android.widget.ExpandableListView;

import com.ketian.android.silkv3.jni.JNI;
import com.sylatec.fragment.WeChatDetailSelectFragment;

import java.io.File;

import app.scan.model.ScanGroup.FileItem;
import app.util.AppUtils;

public class WeChatDetailChildClickListener implements ExpandableListView.OnChildClickListener {
    public final WeChatDetailSelectFragment fragment;

    public WeChatDetailChildClickListener(WeChatDetailSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        FileItem item = (FileItem) WeChatDetailSelectFragment.getAdapter(fragment).getChild(groupPosition, childPosition);
        switch (item.category) {
            case 3:
            case 7:
                // With no context, the click is consumed without changing playback.
                if (fragment.getContext() == null){
                    return true;
                }
                if (item == WeChatDetailSelectFragment.getPlayingItem(fragment)) {
                    WeChatDetailSelectFragment.stopPlayback(fragment);
                } else {
                    String path = item.path;
                    File file = new File(path);
                    String fileName = file.getName();
                    // find() accepts a match anywhere in the name.
                    if (WeChatDetailSelectFragment.getAmrPattern().matcher(fileName).find()) {
                        String tempFilePath = AppUtils.getTempFilePath(fragment.getContext(), file.getName());
                        // A null temp path consumes the click and skips playback.
                        if (tempFilePath == null) {
                            return true;
                        }
                        // An existing temp file is reused, so conversion and list additions happen
                        // only on the first tap for that name.
                        if (!new File(tempFilePath).exists()) {
                            String voiceFilePath = AppUtils.getVoiceFilePath(fragment.getContext(), file.getName());
                            JNI.convert(item.path, tempFilePath, voiceFilePath);
                            WeChatDetailSelectFragment.getCachedFiles(fragment).add(tempFilePath);
                            WeChatDetailSelectFragment.getDecodedFiles(fragment).add(voiceFilePath);
                        }
                        // The needs-decrypt flag is true only for pattern-matching names and is
                        // set before the item becomes the playing one.
                        WeChatDetailSelectFragment.setNeedsDecrypt(fragment, true);
                    } else {
                        WeChatDetailSelectFragment.setNeedsDecrypt(fragment, false);
                    }
                    WeChatDetailSelectFragment.setPlayingItem(fragment, item);
                    WeChatDetailSelectFragment.startPlayback(fragment);
                }
                // The adapter is refreshed after stopping or starting so that the rows redraw.
                WeChatDetailSelectFragment.getAdapter(fragment).notifyDataSetChanged();
                return true;
            // Any category other than 3 or 7 lands here, and the click is left unconsumed.
            default:
                AppUtils.openFile(fragment.getContext(), new File(item.path));
                return false;
        }
    }

}
