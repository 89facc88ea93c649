/*
 * Drives the app manager end to end: two user apps are installed with storage stats, the card is
 * tapped, and the test checks the listed sizes, the uninstall intent for a checked app, the list
 * update when the removal broadcast arrives, and the amount reported back on the function screen.
 * Each shown size is the app's code, cache and data bytes added together.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sylatec.fragment.ScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app manager (scan type 8), and the cleaned amount it leaves on the function screen. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * Sizes built from this read back in MB with one decimal, such as 40.0MB.
     */
    private static final long MB = 1024 * 1024;

    @Test
    public void listsUserAppsUninstallsCheckedAndDropsRemoved() throws Exception {
        AppHost.storageRoot();
        AppHost.grantAll();
        AppHost.service();
        AppOpsManager ops = (AppOpsManager) AppHost.app().getSystemService(Context.APP_OPS_SERVICE);
        // Allows usage-stats access for this app, which reading other apps' storage stats
        // requires.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), AppHost.app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Small totals 1 + 0 + 1 = 2 MB.
        installWithSize("com.example.small", "Small", MB, 0, MB);
        // Big totals 30 + 2 + 8 = 40 MB, so it is listed first.
        installWithSize("com.example.big", "Big", 30 * MB, 2 * MB, 8 * MB);
        // Offline while the function screen is created and settles; online again before the card
        // is tapped.
        AppHost.network(false);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.network(true);
        AppHost.tapCard(activity, 8);
        ScanFragment scan = activity.getScanFragment();
        View screen = scan.getView();
        // Waits up to 20 seconds of wall time for the scan's finished layout to show.
        AppHost.runUntil(() -> screen.findViewById(R.id.scan_finished_layout).getVisibility() == View.VISIBLE, 20_000);

        // User apps, largest first, with their sizes; the total on top; nothing checked.
        String shown = AppHost.texts(screen);
        assertTrue(shown, shown.contains(activity.getString(R.string.installed_apps, 2)
                + "\nBig\n40.0MB\nSmall\n2.0MB\n"));
        // The total, 40 + 2 = 42 MB, is shown split into a number and a unit.
        assertEquals("42.0", text(screen, R.id.scan_finished_digital));
        assertEquals("MB", text(screen, R.id.scan_finished_unit));
        // With nothing checked the button shows 0B.
        assertEquals(activity.getString(R.string.uninstall_now, "0B"), text(screen, R.id.start_clean));

        // Check Big, then uninstall: the system uninstall screen for it.
        ExpandableListView list = screen.findViewById(R.id.app_select_list);
        // Child view 1 is Big's row; checking it makes the button show Big's 40.0MB.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(activity.getString(R.string.uninstall_now, "40.0MB"), text(screen, R.id.start_clean));
        screen.findViewById(R.id.start_clean).performClick();
        // One ACTION_DELETE intent with a package: URI for Big, and nothing else started after it.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.big", uninstall.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The system removes it: the app leaves the list and its size the checked total.
        shadowOf(AppHost.app().getPackageManager()).removePackage("com.example.big");
        // The shadow removal is followed by the broadcast the system would send; idling 100 ms
        // delivers it to the screen.
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.big", null)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        shown = AppHost.texts(screen);
        assertTrue(shown, shown.contains(activity.getString(R.string.installed_apps, 1) + "\nSmall\n2.0MB\n"));
        assertFalse(shown, shown.contains("Big"));
        // The checked total falls back to 0B because the only checked app is gone.
        assertEquals(activity.getString(R.string.uninstall_now, "0B"), text(screen, R.id.start_clean));

        // Back: the function screen shows the removed size as cleaned.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        View header = activity.getFunctionFragment().getView();
        assertEquals("40.0MB", text(header, R.id.main_page_title));
        assertEquals(activity.getString(R.string.clean_finished), text(header, R.id.main_page_tip));
    }

    /**
     * Stats are registered under the default storage UUID and this process's user; the shown size
     * is code + cache + data.
     */
    private static void installWithSize(String pkg, String label, long code, long cache, long data) {
        AppHost.install(pkg, label);
        StorageStats stats = new StorageStats();
        stats.codeBytes = code;
        stats.cacheBytes = cache;
        stats.dataBytes = data;
        StorageStatsManager manager = (StorageStatsManager) AppHost.app().getSystemService(Context.STORAGE_STATS_SERVICE);
        shadowOf(manager).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /**
     * Expects id to name a TextView inside parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
