/*
 * Drives FunctionActivity from a cold start under Robolectric. The online start goes straight into
 * a scan. The offline start shows the storage header and the saved card order. Card taps are
 * guarded by a network dialog and by the usage-access detour to system settings. The AppHost calls
 * set up storage, permissions, service and network first, because the activity reads them while it
 * is being set up. The helpers usageAccess and clickDialog switch the app op and answer whichever
 * dialog is showing; the test then checks the activity each button started.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sylatec.fragment.FunctionFragment;
import com.sylatec.view.BarPercentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;
import app.util.StorageUtil;

/** The function screen and the usage-access dialog. */
@RunWith(RobolectricTestRunner.class)
public class FunctionScreenTest {

    @Test
    public void onlineStartOpensWeChatScanAtOnce() throws Exception {
        AppHost.storageRoot();
        AppHost.grantAll();
        AppHost.service();
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup, so the first
        // fragment is in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getFunctionFragment());
        assertNotNull(activity.getScanFragment());
        assertTrue(AppHost.texts(activity.getScanFragment().getView()).contains(activity.getString(R.string.function_wechat_clean)));
        // Waits up to 20 s for the start's scan to finish and hand the screen back to the function
        // list.
        AppHost.runUntil(() -> activity.getFunctionFragment() != null, 20_000); // no WeChat: done, then back
    }

    @Test
    public void offlineStartShowsHeaderAndCardsAndGuardsTheTaps() throws Exception {
        AppHost.storageRoot();
        AppHost.grantAll();
        AppHost.service();
        // The saved order [9,8] both limits and orders the cards: function_qq_clean first, then
        // function_app_manage_title.
        AppUtils.saveCardSort(AppHost.app(), "[9,8]");
        AppHost.network(false);
        File storage = Environment.getExternalStorageDirectory();
        // Free space is read both before and after the activity starts because it can change in
        // between. The header must match one of the two readings, with spaces removed from the
        // formatted size.
        String freeBefore = StorageUtil.formatSize(storage.getUsableSpace()).replace(" ", "");
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Storage header: free space text and the used-space bar; then the cards in the saved order.
        assertNull(activity.getScanFragment());
        RecyclerView list = FunctionFragment.getRecyclerView(activity.getFunctionFragment());
        TextView space = list.getChildAt(0).findViewById(R.id.space_title);
        String freeAfter = StorageUtil.formatSize(storage.getUsableSpace()).replace(" ", "");
        String prefix = activity.getString(R.string.internal_storage) + " 可用空间：";
        assertTrue(space.getText().toString(), Arrays.asList(prefix + freeBefore, prefix + freeAfter).contains(space.getText().toString()));
        // Used share in percent. With 100 total and 25 usable, for example, the bar should show
        // 75, within half a point.
        float used = (storage.getTotalSpace() - storage.getUsableSpace()) * 100f / storage.getTotalSpace();
        assertEquals(used, ((BarPercentView) list.getChildAt(0).findViewById(R.id.space_bar)).getPercentage(), 0.5f);
        List<String> cards = new ArrayList<>();
        // Child 0 is the storage header, so card titles start at child 1.
        for (int i = 1; i < list.getChildCount(); i++) {
            cards.add(((TextView) list.getChildAt(i).findViewById(R.id.function_title)).getText().toString());
        }
        assertEquals(Arrays.asList(activity.getString(R.string.function_qq_clean),
                activity.getString(R.string.function_app_manage_title)), cards);

        // Offline tap: the network dialog, whose button opens the wireless settings.
        AppHost.tapCard(activity, 9);
        assertNull(activity.getScanFragment());
        clickDialog(activity, R.string.network_not_connected);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Online, app manager without usage access: the usage-access settings instead of the scan.
        AppHost.network(true);
        usageAccess(AppOpsManager.MODE_IGNORED);
        AppHost.tapCard(activity, 8);
        assertNull(activity.getScanFragment());
        // The usage-access screen is started for a result, so the activity can check access again
        // when the user returns.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        // Coming back without access brings the usage-access dialog back, and again.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        clickDialog(activity, R.string.permission_pkg_usage_stats);
        settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Kept to show that a return with access granted opens no new dialog: the latest dialog
        // stays this one.
        Dialog usageDialog = ShadowDialog.getLatestDialog();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertSame(usageDialog, ShadowDialog.getLatestDialog());

        // With access, the app manager card opens its scan.
        AppHost.tapCard(activity, 8);
        assertNotNull(activity.getScanFragment());
        assertTrue(AppHost.texts(activity.getScanFragment().getView()).contains(activity.getString(R.string.function_app_manage_title)));
        AppHost.runUntil(() -> activity.getFunctionFragment() != null, 20_000); // no apps: done, then back
    }

    /**
     * Sets the usage-stats app op for this process's uid and package in Robolectric's
     * AppOpsManager shadow. MODE_IGNORED and MODE_ALLOWED switch the app-manager card between the
     * settings detour and its scan.
     */
    private static void usageAccess(int mode) {
        AppOpsManager ops = (AppOpsManager) AppHost.app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), AppHost.app().getPackageName(), mode);
    }

    /** Checks the latest dialog's message and presses its button. */
    static void clickDialog(Activity activity, int message) {
        // The cast expects an androidx AlertDialog; the message is read from the framework's
        // android.R.id.message view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted, such as the started settings activity that callers
        // check next.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
