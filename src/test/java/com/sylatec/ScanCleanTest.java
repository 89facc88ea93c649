/*
 * Runs each scan type end to end on a Robolectric storage root. Files of set sizes and dates are
 * laid out, and the scan is opened by its card or by the scan_type intent extra. Then the result
 * list's check boxes are toggled, and the clean runs until the chosen files are gone and the
 * function screen returns. The fields root, activity, screen and service belong to the running
 * test; start or openCard must set them before the other helpers are used. Types used: 1 empty
 * files, 2 empty folders, 3 junk caches, 4 leftovers, 5 useless files, 6 careful caches, 7 large
 * files.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sylatec.fragment.ScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;

/** Each scan from its start to the function screen, and the common scan-and-clean flow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanCleanTest {
    /**
     * Storage root of the current test, and the base that sparse resolves paths against.
     */
    private File root;
    private FunctionActivity activity;
    private View screen;
    /**
     * Set only by start; the stop test waits on its scanTask.
     */
    private StorageCleanService service;

    /** Empty files, through the function card: counted in items, confirm dialog, reward video, then the clean. */
    @Test
    public void emptyFilesCleanAfterConfirmDialogAndRewardVideo() throws Exception {
        root = AppHost.storageRoot();
        // Three empty files at different depths, so the scan has to walk subfolders.
        File e1 = AppHost.file(root, "a/e1.txt", 0);
        File e2 = AppHost.file(root, "a/b/e2", 0);
        File e3 = AppHost.file(root, "c/e3", 0);
        File nomedia = AppHost.file(root, "a/.nomedia", 0);
        File full = AppHost.file(root, "a/full.txt", 5);
        // Noon on a fixed day, so the row's date reads 2021/6/1.
        assertTrue(e1.setLastModified(day(2021, 6, 1)));
        // Percent 100 and type 1 turn on the reward video between the confirm dialog and the
        // clean.
        AppUtils.saveEmptyFileInspireAd(AppHost.app(), "{\"percent\":100,\"type\":1,\"appid\":\"5001\",\"adid\":\"9001\"}");
        openCard(1);
        // The scan counted three empty files in items; .nomedia and the non-empty file are not listed.
        assertEquals("3", text(R.id.scan_digital));
        assertEquals("个", text(R.id.scan_unit));
        assertTrue(text(R.id.scan_path).startsWith(root.getPath()));
        assertEquals("3个", text(R.id.scan_finished_digital) + text(R.id.scan_finished_unit));
        String list = AppHost.texts(list());
        assertTrue(list, list.contains("e1.txt") && list.contains("e2") && list.contains("e3"));
        assertFalse(list, list.contains(".nomedia") || list.contains("full.txt"));
        // Each row shows its file's own date, not its folder's.
        assertTrue(AppHost.texts(AppHost.row(list(), R.id.file_name, "e1.txt")).contains("2021/6/1"));
        assertEquals("清理 3个", text(R.id.start_clean));
        AppHost.click(AppHost.row(list(), R.id.file_name, "e3").findViewById(R.id.file_check));
        assertEquals("清理 2个", text(R.id.start_clean));

        // Clean asks first; nothing is deleted until the video closes.
        AppHost.click(screen.findViewById(R.id.start_clean));
        // The confirm dialog repeats the button's 2-item total.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView confirm = dialog.findViewById(R.id.dialog_start_clean);
        assertEquals("清理 2个", confirm.getText().toString());
        assertTrue(e1.exists() && e2.exists());
        confirm.performClick();
        assertFalse(dialog.isShowing());
        // Waits up to 5 s for the video to close and the fragment to start cleaning.
        AppHost.runUntil(() -> activity.getScanFragment().isCleaning(), 5_000);
        List<String> shown = cleanToFunctionScreen(e1, e2);
        // The first recorded count is the 2 checked files; the last is 0 once both are deleted.
        assertEquals("2", shown.get(0));
        assertEquals("0", shown.get(shown.size() - 1));
        // The unchecked file, .nomedia and the non-empty file all survive.
        assertTrue(e3.exists() && nomedia.exists() && full.exists());
        String header = AppHost.texts(activity.getFunctionFragment().getView());
        assertTrue(header, header.contains("2个\n清理完成"));
    }

    /** Empty folders, with the inspire ad switched off (percent 0): Clean starts at once. */
    @Test
    public void emptyFoldersCleanAtOnceWithoutInspireAd() throws Exception {
        root = AppHost.storageRoot();
        // holder only contains the empty leaf, so holder itself is not listed, but it becomes
        // empty once leaf goes.
        File leaf = new File(root, "d/holder/leaf");
        File other = new File(root, "d/other");
        assertTrue(leaf.mkdirs() && other.mkdirs());
        File withFile = AppHost.file(root, "d/withfile/f.txt", 1).getParentFile();
        AppUtils.saveEmptyFolderInspireAd(AppHost.app(), "{\"percent\":0}");
        openCard(2);
        String list = AppHost.texts(list());
        assertTrue(list, list.contains("leaf") && list.contains("other"));
        assertFalse(list, list.contains("holder") || list.contains("withfile"));
        // The total is read from the screen rather than fixed, which allows for other empty
        // folders under the root; unchecking other leaves found - 1.
        int found = Integer.parseInt(text(R.id.scan_finished_digital));
        AppHost.click(AppHost.row(list(), R.id.file_name, "other").findViewById(R.id.file_check));
        assertEquals("清理 " + (found - 1) + "个", text(R.id.start_clean));
        AppHost.click(screen.findViewById(R.id.start_clean));
        // No dialog at all: with percent 0 the clean skips both the confirmation and the video.
        assertNull(ShadowDialog.getLatestDialog());
        cleanToFunctionScreen(leaf);
        // The emptied parent goes with its last child; the unchecked folder and the folder with a file stay.
        assertFalse(leaf.getParentFile().exists());
        assertTrue(other.exists() && withFile.exists());
        String header = AppHost.texts(activity.getFunctionFragment().getView());
        assertTrue(header, header.contains((found - 1) + "个\n清理完成"));
    }

    /** Junk caches, with back ignored while scanning, group and top check boxes (tri-state). */
    @Test
    public void junkCachesCleanWholeCacheMinusCarefulRows() throws Exception {
        root = AppHost.storageRoot();
        AppHost.install("com.example.alpha", "Alpha");
        AppHost.install("com.example.beta", "Beta");
        // Sizes double from 100 to 4000 bytes, so each total below points to exactly one set of
        // files.
        File cacheA = AppHost.file(root, "Android/data/com.example.alpha/cache/a.bin", 100);
        File cacheA2 = AppHost.file(root, "Android/data/com.example.alpha/cache/sub/a2.bin", 200);
        File webview = AppHost.file(root, "Android/data/com.example.alpha/cache/webview/w.bin", 400);
        File log = AppHost.file(root, "alpha/log/x.log", 800);
        File txt = AppHost.file(root, "alpha/log/x.txt", 1600);
        File download = AppHost.file(root, "alpha/download/d.bin", 3200);
        File cacheB = AppHost.file(root, "Android/data/com.example.beta/cache/b.bin", 1000);
        File temp = AppHost.file(root, "beta/temp/t.bin", 2000);
        File backup = AppHost.file(root, "beta/backup/k.bin", 4000);
        // Back is swallowed while the scan runs (held here behind other background work).
        CountDownLatch release = holdBackgroundWork();
        // start opens the scan with storage granted. Its background scan stays queued until
        // release, so isScanning holds for the back press.
        start(3, true);
        ScanFragment scan = activity.getScanFragment();
        assertTrue(scan.isScanning());
        back();
        assertSame(scan, activity.getScanFragment());
        // Lets the held work end, so the scan can run and fill the list.
        release.countDown();
        waitForList();
        // Listed: a.bin 100 + a2.bin 200 + x.log 800 + b.bin 1000 + t.bin 2000 = 4100 bytes, and
        // 4100 / 1024 gives 4.0KB. The webview, x.txt, download and backup files are not listed.
        assertEquals("4.0KB", text(R.id.scan_finished_digital) + text(R.id.scan_finished_unit));
        String list = AppHost.texts(list());
        assertTrue(list, list.contains("Alpha-文档") && list.contains("Beta-文档"));
        assertTrue(list, list.contains("a.bin") && list.contains("a2.bin") && list.contains("x.log") && list.contains("t.bin"));
        assertFalse(list, list.contains("w.bin") || list.contains("x.txt") || list.contains("d.bin") || list.contains("k.bin"));
        assertEquals("清理 4.0KB", text(R.id.start_clean));
        IndeterminateCheckBox all = screen.findViewById(R.id.finished_all_check);
        assertEquals(Boolean.TRUE, all.getState());

        // One item off: its group and the top box turn indeterminate.
        AppHost.click(AppHost.row(list(), R.id.file_name, "t.bin").findViewById(R.id.file_check));
        // 4100 - 2000 = 2100 bytes, about 2.05 KB, shown as 2.1KB.
        assertEquals("清理 2.1KB", text(R.id.start_clean));
        assertNull(groupCheck("Beta-文档").getState());
        assertNull(all.getState());
        // The group box checks its whole group again, then clears it.
        AppHost.click(groupCheck("Beta-文档"));
        assertEquals(Boolean.TRUE, groupCheck("Beta-文档").getState());
        assertEquals("清理 4.0KB", text(R.id.start_clean));
        AppHost.click(groupCheck("Beta-文档"));
        assertEquals(Boolean.FALSE, groupCheck("Beta-文档").getState());
        // With Beta cleared, 4100 - 1000 - 2000 = 1100 bytes, shown as 1.1KB.
        assertEquals("清理 1.1KB", text(R.id.start_clean));
        // The top box checks everything, then nothing, then everything.
        AppHost.click(all);
        assertEquals("清理 4.0KB", text(R.id.start_clean));
        AppHost.click(all);
        assertEquals("清理 0B", text(R.id.start_clean));
        assertEquals(Boolean.FALSE, groupCheck("Alpha-文档").getState());
        AppHost.click(all);
        assertEquals(Boolean.TRUE, groupCheck("Beta-文档").getState());
        // Unchecking b.bin leaves 3100 bytes, 3.0KB, to clean.
        AppHost.click(AppHost.row(list(), R.id.file_name, "b.bin").findViewById(R.id.file_check));

        AppHost.click(screen.findViewById(R.id.start_clean));
        // Back is swallowed while cleaning too.
        back();
        assertSame(scan, activity.getScanFragment());
        List<String> shown = cleanToFunctionScreen(cacheA, cacheA2, log, temp);
        assertEquals("3.0KB", shown.get(0));
        assertEquals("0B", shown.get(shown.size() - 1));
        // More than three distinct readings show the total ran down step by step instead of
        // jumping to zero.
        assertTrue(shown.toString(), shown.size() > 3);
        // Files outside the listed rows, and the unchecked b.bin, remain.
        assertTrue(webview.exists() && txt.exists() && download.exists() && cacheB.exists() && backup.exists());
        String header = AppHost.texts(activity.getFunctionFragment().getView());
        assertTrue(header, header.contains("3.0KB\n清理完成"));
    }

    /** Only the careful rows of installed packages, unchecked at first. */
    @Test
    public void carefulCachesListOnlyCarefulRows() throws Exception {
        root = AppHost.storageRoot();
        AppHost.install("com.example.alpha", "Alpha");
        AppHost.install("com.example.beta", "Beta");
        File cacheA = AppHost.file(root, "Android/data/com.example.alpha/cache/a.bin", 100);
        File webview = AppHost.file(root, "Android/data/com.example.alpha/cache/webview/w.bin", 400);
        File log = AppHost.file(root, "alpha/log/x.log", 800);
        File download = AppHost.file(root, "alpha/download/d.bin", 3200);
        File temp = AppHost.file(root, "beta/temp/t.bin", 2000);
        File backup = AppHost.file(root, "beta/backup/k.bin", 4000);
        // Careful rows hold the files the junk scan skips: the webview, download and backup files.
        start(6, true);
        waitForList();
        String list = AppHost.texts(list());
        assertTrue(list, list.contains("w.bin") && list.contains("d.bin") && list.contains("k.bin"));
        assertFalse(list, list.contains("a.bin") || list.contains("x.log") || list.contains("t.bin"));
        // Careful rows start unchecked, so the total is 0B until rows are chosen.
        assertEquals("清理 0B", text(R.id.start_clean));
        AppHost.click(AppHost.row(list(), R.id.file_name, "w.bin").findViewById(R.id.file_check));
        AppHost.click(AppHost.row(list(), R.id.file_name, "k.bin").findViewById(R.id.file_check));
        // w.bin 400 + k.bin 4000 = 4400 bytes, and 4400 / 1024 gives 4.3KB.
        assertEquals("清理 4.3KB", text(R.id.start_clean));
        AppHost.click(screen.findViewById(R.id.start_clean));
        cleanToFunctionScreen(webview, backup);
        assertTrue(cacheA.exists() && log.exists() && download.exists() && temp.exists());
    }

    /** Rows of packages that are not installed. */
    @Test
    public void leftoversOfRemovedAppsOnly() throws Exception {
        root = AppHost.storageRoot();
        AppHost.install("com.example.alpha", "Alpha");
        File cache = AppHost.file(root, "gone/cache/c.bin", 100);
        File log = AppHost.file(root, "gone/log/g.log", 200);
        File txt = AppHost.file(root, "gone/log/g.txt", 400);
        File old = AppHost.file(root, "alpha/old/o.bin", 800);
        // gone is not installed, so its files are leftovers grouped under its capitalised name.
        // alpha is installed, so alpha/old is not listed.
        start(4, true);
        waitForList();
        String list = AppHost.texts(list());
        assertTrue(list, list.contains("Gone-文档") && list.contains("c.bin") && list.contains("g.log"));
        assertFalse(list, list.contains("g.txt") || list.contains("o.bin"));
        // c.bin 100 + g.log 200 = 300B, checked from the start; g.txt is not listed.
        assertEquals("清理 300B", text(R.id.start_clean));
        AppHost.click(screen.findViewById(R.id.start_clean));
        cleanToFunctionScreen(cache, log);
        assertTrue(txt.exists() && old.exists());
    }

    /** The file patterns of the useless-file rows. */
    @Test
    public void uselessApksByPattern() throws Exception {
        root = AppHost.storageRoot();
        File apk = AppHost.file(root, "Download/a.apk", 100);
        File rootApk = AppHost.file(root, "r.apk", 200);
        File tmp = AppHost.file(root, "Download/b.tmp", 400);
        File nested = AppHost.file(root, "Download/sub/n.apk", 800);
        File deepRoot = AppHost.file(root, "other/o.apk", 1600);
        File emptyApk = AppHost.file(root, "Download/z.apk", 0);
        File keep = AppHost.file(root, "Download/keep.txt", 3200);
        // Only .apk files directly in Download or in the root, and .tmp files in Download, are
        // listed; a zero-length apk is not.
        start(5, true);
        waitForList();
        String list = AppHost.texts(list());
        assertTrue(list, list.contains("下载目录安装包-文档") && list.contains("根目录安装包-文档") && list.contains("临时下载文件-文档"));
        assertFalse(list, list.contains("n.apk") || list.contains("o.apk") || list.contains("z.apk") || list.contains("keep.txt"));
        // a.apk 100 + r.apk 200 + b.tmp 400 = 700B.
        assertEquals("清理 700B", text(R.id.start_clean));
        AppHost.click(screen.findViewById(R.id.start_clean));
        cleanToFunctionScreen(apk, rootApk, tmp);
        assertTrue(nested.exists() && deepRoot.exists() && emptyApk.exists() && keep.exists());
    }

    /** Stop lists what was found so far, each empty file once under its one group, and cleans the checked ones. */
    @Test
    public void stopListsWhatWasFoundSoFar() throws Exception {
        root = AppHost.storageRoot();
        File a = AppHost.file(root, "p/a.txt", 0);
        File b = AppHost.file(root, "q/b.txt", 0);
        File c = AppHost.file(root, "q/r/c.txt", 0);
        AppUtils.saveEmptyFileInspireAd(AppHost.app(), "{\"percent\":0}");
        // The scan is held behind other background work until the screen is up, then runs to its
        // end; two found items are delivered before Stop.
        CountDownLatch release = holdBackgroundWork();
        start(1, true);
        // Released once the screen is up, so the scan's results reach it as posted main-thread
        // tasks.
        release.countDown();
        // Blocks up to 10 s until the background scan ends; its results still wait in the main
        // looper queue.
        service.scanTask.get(10, TimeUnit.SECONDS);
        // Runs main-thread tasks one at a time and stops as soon as the counter reads 2, so Stop
        // is pressed while later updates may still be queued.
        while (!"2".equals(text(R.id.scan_digital))) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        AppHost.click(screen.findViewById(R.id.scan_stop));
        AppHost.runUntil(() -> true, 0);
        String list = AppHost.texts(list());
        for (String name : new String[]{"空文件", "a.txt", "b.txt", "c.txt"}) {
            // split with limit -1 keeps trailing empty parts, so a length of 2 means the name
            // occurs exactly once.
            assertEquals(list, 2, list.split(name, -1).length);
        }
        // The background scan had already found all three files, so the total reads three even
        // though the counter showed 2.
        assertEquals("3个", text(R.id.scan_finished_digital) + text(R.id.scan_finished_unit));
        AppHost.click(AppHost.row(list(), R.id.file_name, "c.txt").findViewById(R.id.file_check));
        AppHost.click(screen.findViewById(R.id.start_clean));
        cleanToFunctionScreen(a, b);
        assertTrue(c.exists());
    }

    /** Files of 10 MiB or more anywhere under the root, unchecked at first. */
    @Test
    public void largeFilesFromTenMiB() throws Exception {
        root = AppHost.storageRoot();
        // 10L << 20 is 10 MiB, 10,485,760 bytes, exactly on the limit. small is one byte short and
        // must not be listed.
        File big = sparse("movies/deep/big.mkv", 10L << 20);
        File bigger = sparse("x/bigger.bin", 12L << 20);
        File small = sparse("movies/small.mkv", (10L << 20) - 1);
        assertTrue(big.setLastModified(day(2019, 8, 14)));
        start(7, true);
        waitForList();
        // 10 MiB + 12 MiB = 22 MiB, shown as 22.0MB.
        assertEquals("22.0MB", text(R.id.scan_finished_digital) + text(R.id.scan_finished_unit));
        String list = AppHost.texts(list());
        assertTrue(list, list.contains("big.mkv") && list.contains("bigger.bin"));
        assertFalse(list, list.contains("small.mkv"));
        assertTrue(AppHost.texts(AppHost.row(list(), R.id.file_name, "big.mkv")).contains("2019/8/14"));
        assertEquals("清理 0B", text(R.id.start_clean));
        AppHost.click(AppHost.row(list(), R.id.file_name, "big.mkv").findViewById(R.id.file_check));
        assertEquals("清理 10.0MB", text(R.id.start_clean));
        AppHost.click(screen.findViewById(R.id.start_clean));
        cleanToFunctionScreen(big);
        assertTrue(bigger.exists() && small.exists());
        String header = AppHost.texts(activity.getFunctionFragment().getView());
        assertTrue(header, header.contains("10.0MB\n清理完成"));
    }

    /** Occupies the app's serial background executor until the returned latch is released. */
    private static CountDownLatch holdBackgroundWork() throws InterruptedException {
        // started makes the caller wait until the blocker really occupies the executor, so work
        // queued afterwards is surely behind it.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            started.countDown();
            try {
                // The wait is bounded, so a test that never counts down frees the executor after
                // 20 s.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        });
        started.await();
        return release;
    }

    private static long day(int year, int month, int day) {
        // GregorianCalendar months start at 0, hence month - 1; the time is noon local time.
        return new java.util.GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis();
    }

    private File sparse(String path, long size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // setLength sizes the file without writing its content, so multi-megabyte files are
            // cheap to create.
            raf.setLength(size);
        }
        return f;
    }

    /** FunctionActivity opened on a scan as the online start does, the type in its intent. */
    private void start(int type, boolean granted) {
        service = AppHost.service();
        if (granted) {
            AppHost.grantAll();
        }
        // The scan_type extra makes the activity open that scan at once instead of the start's
        // default scan.
        Intent intent = new Intent(AppHost.app(), FunctionActivity.class).putExtra("scan_type", type);
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        screen = activity.getScanFragment().getView();
    }

    /** The online start (WeChat scan, nothing found), back to the function list, then the card of this type. */
    private void openCard(int type) {
        AppHost.service();
        AppHost.grantAll();
        activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        // The start first runs its own scan, finds nothing, then returns to the list; the wait is
        // capped at 20 s.
        AppHost.runUntil(() -> activity.getFunctionFragment() != null && activity.getFunctionFragment().isResumed(), 20_000);
        RecyclerView cards = activity.getFunctionFragment().getView().findViewById(R.id.function_list);
        FunctionAdapter adapter = (FunctionAdapter) cards.getAdapter();
        int position = 0;
        // Walks adapter positions until the first card of this type; the type must be present in
        // the list.
        while (adapter.getItemTypeAt(position) != type) {
            position++;
        }
        // Scrolls first because the RecyclerView only binds holders for positions on screen.
        cards.scrollToPosition(position);
        AppHost.runUntil(() -> true, 0);
        final int at = position;
        // Waits for layout to bind the holder at the target position before clicking its item
        // view.
        AppHost.runUntil(() -> cards.findViewHolderForAdapterPosition(at) != null, 5_000);
        AppHost.click(cards.findViewHolderForAdapterPosition(at).itemView);
        AppHost.runUntil(() -> activity.getScanFragment() != null && activity.getScanFragment().getView() != null, 5_000);
        screen = activity.getScanFragment().getView();
        waitForList();
    }

    private void waitForList() {
        // Ready when the SelectListFragment child exists and the finished layout is visible, with
        // a 20 s limit.
        AppHost.runUntil(() -> activity.getScanFragment().getChildFragmentManager().findFragmentByTag("SelectListFragment") != null
                && screen.findViewById(R.id.scan_finished_layout).getVisibility() == View.VISIBLE, 20_000);
    }

    /** Runs the clean: records the count running down until the files are gone and the done screen shows, then the function screen. */
    private List<String> cleanToFunctionScreen(File... gone) {
        List<String> shown = new ArrayList<>();
        AppHost.runUntil(() -> {
            // Item counts carry a unit text that is stripped, leaving bare numbers such as 2. Size
            // readings keep their unit, as in 3.0KB.
            String now = text(R.id.scan_digital) + text(R.id.scan_unit).replace("个", "");
            // Records a reading only when it changed, so the list is the sequence of distinct
            // values shown.
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now)) {
                shown.add(now);
            }
            for (File f : gone) {
                if (f.exists()) {
                    return false;
                }
            }
            // Done only after every given file is deleted and both the tick and the clean-finished
            // text show.
            return screen.findViewById(R.id.tick_view_accent).getVisibility() == View.VISIBLE
                    && "清理完成".equals(text(R.id.cleaning_tip));
        }, 20_000);
        // Then waits for the function screen to be back and resumed.
        AppHost.runUntil(() -> activity.getFunctionFragment() != null && activity.getFunctionFragment().isResumed(), 10_000);
        return shown;
    }

    private void back() {
        // onKeyDown must report back as handled; callers then check that the scan fragment stayed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AppHost.runUntil(() -> true, 0);
    }

    private ViewGroup list() {
        return screen.findViewById(R.id.scan_select_list);
    }

    private IndeterminateCheckBox groupCheck(String title) {
        // Finds the group row by its head_name title and returns that row's tri-state all_check
        // box.
        return AppHost.row(list(), R.id.head_name, title).findViewById(R.id.all_check);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
