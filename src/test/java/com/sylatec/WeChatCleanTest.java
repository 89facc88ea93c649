/*
 * Runs the WeChat cleaning flow end to end under Robolectric. Files are laid out under the storage
 * root in the tencent/MicroMsg tree, WeChat is registered as installed, and FunctionActivity is
 * started so its scan fragment runs the WeChat scan and ends on the category list. The first test
 * reads row sizes and checkbox states, selects in the list and in a detail fragment, cleans, and
 * follows the count down to the function screen. The second plays a voice file through the shadow
 * MediaPlayer. Both rely on the activity field set by openWeChat and wait on fragment tags with
 * AppHost.runUntil.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sylatec.fragment.ScanFragment;
import com.sylatec.fragment.WeChatSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/** The WeChat clean from the online start to the function screen, and its voice playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeChatCleanTest {
    /**
     * One day in milliseconds, used to age a file beyond three days.
     */
    private static final long DAY = 86_400_000L;

    /**
     * Set by openWeChat; the tests read it after that call.
     */
    private FunctionActivity activity;

    @Test
    public void scanSelectInCategoriesAndDetailThenClean() throws Exception {
        File root = AppHost.storageRoot();
        // cache (100 B) and xlog (50 B) make the 150 B of junk; the images add 1000 + 2000 = 3000
        // B and the document 400 B, so the total of 3550 B shows as "3.5" (3550 / 1024 is about
        // 3.47).
        File cache = AppHost.file(root, "tencent/MicroMsg/u1/cache/c.dat", 100);
        File xlog = AppHost.file(root, "tencent/MicroMsg/xlog/x.log", 50);
        File recent = AppHost.file(root, "tencent/MicroMsg/u1/image2/new.jpg", 1000);
        File old = AppHost.file(root, "tencent/MicroMsg/u1/image2/old.jpg", 2000);
        // Ten days back puts old.jpg in the group before the last three days; setLastModified can
        // fail, hence the assertion.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 10 * DAY));
        File doc = AppHost.file(root, "tencent/MicroMsg/Download/doc.pdf", 400);
        View screen = openWeChat();
        ScanFragment scan = activity.getScanFragment();
        ListView list = screen.findViewById(R.id.wechat_select_list);
        assertEquals("3.5", ((TextView) screen.findViewById(R.id.scan_finished_digital)).getText().toString());
        // The secondary rows (cache, xlog) start checked; chat images and saved files do not.
        assertRow(list, "垃圾清理", "已选 150B", true);
        assertRow(list, "聊天图片", "已选 0B", false);
        assertEquals("清理 150B", button(screen));

        // Select all checks every row; tapping again clears them.
        AppHost.click(screen.findViewById(R.id.finished_all_check));
        // After select all the images show 3000 B, which is about 2.93 KB and so "2.9KB"; all 3550
        // B make "3.5KB".
        assertRow(list, "聊天图片", "已选 2.9KB", true);
        assertEquals("清理 3.5KB", button(screen));
        AppHost.click(screen.findViewById(R.id.finished_all_check));
        assertRow(list, "垃圾清理", "已选 0B", false);
        assertEquals("清理 0B", button(screen));

        // Chat images: the detail splits the last three days from earlier files.
        openDetail(scan, list, "聊天图片");
        ViewGroup detail = screen.findViewById(R.id.wechat_detail_select_list);
        String texts = AppHost.texts(detail);
        assertTrue(texts, texts.indexOf("最近三天") >= 0 && texts.indexOf("最近三天") < texts.indexOf("三天前"));
        AppHost.click(AppHost.row(detail, R.id.head_name, "三天前").findViewById(R.id.all_check));
        // Only old.jpg is chosen: 2000 / 1024 is about 1.95, so "2.0KB".
        assertEquals("删除所选 2.0KB", button(screen));
        // The button leaves the detail; the row shows the partial selection made there.
        AppHost.click(screen.findViewById(R.id.start_clean));
        AppHost.runUntil(() -> scan.getChildFragmentManager().findFragmentByTag("WeChatDetailSelectFragment") == null, 5_000);
        // The expected state null means indeterminate, since only one of the two images is
        // selected.
        assertRow(list, "聊天图片", "已选 2.0KB", null);
        // The select-all box also turns indeterminate, as the rows are now partly selected.
        assertNull(((IndeterminateCheckBox) screen.findViewById(R.id.finished_all_check)).getState());
        AppHost.click(AppHost.row(list, R.id.wechat_item_title, "保存的文件").findViewById(R.id.wechat_item_all_check));
        // old.jpg plus the document: 2000 + 400 = 2400 B, about 2.34 KB, so "2.3KB".
        assertEquals("清理 2.3KB", button(screen));

        // Clean: the checked files go, the count runs down to the done screen, then the function
        // screen shows the cleaned amount.
        AppHost.click(screen.findViewById(R.id.start_clean));
        TextView digits = screen.findViewById(R.id.scan_digital);
        TextView unit = screen.findViewById(R.id.scan_unit);
        List<String> shown = new ArrayList<>();
        // Each distinct reading of number and unit is recorded, so the list captures the
        // countdown; the wait ends when both chosen files are gone and the done text shows.
        AppHost.runUntil(() -> {
            String now = digits.getText() + "" + unit.getText();
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now)) {
                shown.add(now);
            }
            return !old.exists() && !doc.exists() && AppHost.texts(screen).contains("清理完成");
        }, 20_000);
        assertEquals("2.3KB", shown.get(0));
        assertEquals("0B", shown.get(shown.size() - 1));
        // More than three distinct readings show the amount ran down in steps rather than jumping
        // straight from 2.3KB to 0B.
        assertTrue(shown.toString(), shown.size() > 3);
        // These were never chosen, since select all was cleared again, so cleaning must leave them
        // in place.
        assertTrue(recent.exists() && cache.exists() && xlog.exists());
        AppHost.runUntil(() -> activity.getFunctionFragment() != null && activity.getFunctionFragment().isResumed(), 10_000);
        texts = AppHost.texts(activity.getFunctionFragment().getView());
        // The function screen puts the cleaned amount and the done text on consecutive lines.
        assertTrue(texts, texts.contains("2.3KB\n清理完成"));
    }

    @Test
    public void voiceIsConvertedPlayedStoppedAndTempFilesGoWithTheList() throws Exception {
        File root = AppHost.storageRoot();
        File voice = AppHost.file(root, "tencent/MicroMsg/u1/voice2/v1.amr", 300);
        // Both paths are derived from the voice file's name; the test asserts the converted files
        // exist during playback and are gone after the list closes.
        String converted = AppUtils.getVoiceFilePath(AppHost.app(), voice.getName());
        String temp = AppUtils.getTempFilePath(AppHost.app(), voice.getName());
        // Registers media info for the converted path (60 s long, no preparation delay) so the
        // shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(converted), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player created, so the test can check the first one's state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        View screen = openWeChat();
        ScanFragment scan = activity.getScanFragment();
        ListView list = screen.findViewById(R.id.wechat_select_list);

        // The .amr voice is converted first, then the converted file plays and its row shows pause.
        openDetail(scan, list, "聊天语音");
        ExpandableListView detail = screen.findViewById(R.id.wechat_detail_select_list);
        // The first tap makes both the temp and the converted file and starts playback; the second
        // stops it, and the player reaches END.
        AppHost.tapChild(detail, "v1.amr");
        assertTrue(new File(temp).exists() && new File(converted).exists());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(R.drawable.ic_pause_black, AppHost.icon(detail, "v1.amr"));
        AppHost.tapChild(detail, "v1.amr");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(R.drawable.ic_play_arrow_black, AppHost.icon(detail, "v1.amr"));
        // Closing the list deletes the converted files.
        AppHost.click(screen.findViewById(R.id.back));
        AppHost.runUntil(() -> scan.getChildFragmentManager().findFragmentByTag("WeChatDetailSelectFragment") == null, 5_000);
        assertFalse(new File(temp).exists() || new File(converted).exists());
        assertTrue(voice.exists());
    }

    /** The online start with WeChat installed: the WeChat scan runs at once and ends on the category list. */
    private View openWeChat() {
        // Registers the package as installed, so the start goes straight into the WeChat scan.
        AppHost.install("com.tencent.mm", "WeChat");
        AppHost.service();
        AppHost.grantAll();
        // setup runs create, start and resume before the wait begins.
        activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        // categories returns null until the scan fragment exists, hence the null check before
        // isResumed.
        AppHost.runUntil(() -> categories(activity) != null && categories(activity).isResumed(), 20_000);
        return activity.getScanFragment().getView();
    }

    /**
     * Clicks the row with the given title and waits up to 5 s until the detail fragment is
     * attached under its tag.
     */
    private static void openDetail(ScanFragment scan, ListView list, String title) {
        View row = AppHost.row(list, R.id.wechat_item_title, title);
        int position = list.getPositionForView(row);
        // The row's position is passed both as position and as id.
        list.performItemClick(row, position, position);
        AppHost.runUntil(() -> scan.getChildFragmentManager().findFragmentByTag("WeChatDetailSelectFragment") != null, 5_000);
    }



    /**
     * Null when the scan fragment is not yet there; otherwise the category fragment found by tag,
     * which may itself still be null.
     */
    private static WeChatSelectFragment categories(FunctionActivity activity) {
        ScanFragment scan = activity.getScanFragment();
        return scan == null ? null : (WeChatSelectFragment) scan.getChildFragmentManager().findFragmentByTag("WeChatSelectFragment");
    }

    private static String button(View screen) {
        return ((TextView) screen.findViewById(R.id.start_clean)).getText().toString();
    }

    /**
     * checked may be null for an indeterminate box; assertEquals on Boolean then expects getState
     * to return null too.
     */
    private static void assertRow(ListView list, String title, String size, Boolean checked) {
        View row = AppHost.row(list, R.id.wechat_item_title, title);
        assertEquals(title, size, ((TextView) row.findViewById(R.id.wechat_item_size)).getText().toString());
        assertEquals(title, checked, ((IndeterminateCheckBox) row.findViewById(R.id.wechat_item_all_check)).getState());
    }
}
