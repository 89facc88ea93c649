/*
 * Covers the storage permission request with code 1101, made both by the function list and by a
 * waiting scan. The answer helper replays Robolectric's recorded request as a result from the
 * system permission screen, which delivers onRequestPermissionsResult. The rationale flag on the
 * shadow package manager decides the outcome of a denial: with no rationale the app offers its
 * details page in settings, with a rationale it stays silent. A later grant lets the scan that
 * asked run to its end.
 */
package com.sylatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sylatec.fragment.ScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The storage request (code 1101), its denial and its grant. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * Order matters: answer compares the requested array element by element.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void denialReturnsToListAndOffersSettingsWhenNoRationale() throws Exception {
        AppHost.storageRoot();
        AppHost.service();
        // No grantAll here, so the start's scan has to ask for storage.
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getScanFragment());
        answer(activity, PackageManager.PERMISSION_DENIED);

        assertNull(activity.getScanFragment());
        assertNotNull(activity.getFunctionFragment());
        FunctionScreenTest.clickDialog(activity, R.string.permission_dialog_message);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's own details page through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Where the system still gives a rationale, no settings dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Called directly, so no new system request is consumed. The latest dialog staying the
        // same means no settings dialog appeared.
        activity.onRequestPermissionsResult(1101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNotNull(activity.getFunctionFragment());
    }

    @Test
    public void grantStartsTheWaitingScan() throws Exception {
        File root = AppHost.storageRoot();
        // Three empty files in three folders, plus one 10-byte file that the empty-file scan must
        // skip, so the finished count below is 3.
        for (String name : new String[]{"a.txt", "Download/b.log", "Music/c.dat"}) {
            AppHost.file(root, name, 0);
        }
        AppHost.file(root, "Download/full.txt", 10);
        AppHost.service();
        // Offline, the start shows the function list instead of a scan, but the list still
        // requests storage.
        AppHost.network(false);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        answer(activity, PackageManager.PERMISSION_DENIED); // the list's own request, denied

        AppHost.network(true);
        // Card 1 is the empty-file scan; it asks for storage again since storage is still denied.
        AppHost.tapCard(activity, 1);
        ScanFragment scan = activity.getScanFragment();
        assertNotNull(scan);
        // grantAll comes before the answer, so permission checks made after the callback also see
        // storage granted.
        AppHost.grantAll();
        answer(activity, PackageManager.PERMISSION_GRANTED); // the scan's request, granted

        AppHost.runUntil(() -> scan.getView().findViewById(R.id.scan_finished_layout).getVisibility() == View.VISIBLE, 20_000);
        assertEquals("3", ((TextView) scan.getView().findViewById(R.id.scan_finished_digital)).getText().toString());
        assertEquals(activity.getString(R.string.ge), ((TextView) scan.getView().findViewById(R.id.scan_finished_unit)).getText().toString());
    }

    /** Answers the app's last storage request (code 1101) the way the system's permission screen does. */
    private static void answer(FunctionActivity activity, int result) {
        // Robolectric records the request and also starts an activity for result with
        // ACTION_REQUEST_PERMISSIONS. Answering that activity with names and results extras
        // delivers onRequestPermissionsResult as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1101, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getAction());
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
