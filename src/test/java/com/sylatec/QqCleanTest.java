/*
 * Runs the QQ-clean card (type 9) on empty storage and follows it to the end. The scan screen
 * shows the done state with the tick and no counter or Stop. The function screen then shows a zero
 * cleaned amount. The first back press restores the normal header and the second finishes the
 * activity.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sylatec.fragment.ScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QQ clean (type 9) ends on the done screen with zero; then the function screen's cleaned header and back. */
@RunWith(RobolectricTestRunner.class)
public class QqCleanTest {

    @Test
    public void endsOnDoneScreenWithZeroThenBackRestoresHeaderThenLeaves() throws Exception {
        AppHost.storageRoot();
        AppHost.grantAll();
        AppHost.service();
        // Offline at start, so the first screen is the function list rather than a scan; going
        // online before the tap lets the card open its scan.
        AppHost.network(false);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.network(true);
        AppHost.tapCard(activity, 9);
        ScanFragment scan = activity.getScanFragment();
        View screen = scan.getView();
        assertEquals(activity.getString(R.string.function_qq_clean), text(screen, R.id.scan_title));

        // The done screen: the tick and "clean finished", no count, no Stop.
        AppHost.runUntil(() -> screen.findViewById(R.id.tick_view_accent).isShown(), 10_000);
        assertEquals(activity.getString(R.string.clean_finished), text(screen, R.id.cleaning_tip));
        // isShown is false when the view or any ancestor is not visible, so this checks the
        // counter is hidden on screen.
        assertFalse(screen.findViewById(R.id.scan_digital_layout).isShown());
        assertFalse(screen.findViewById(R.id.scan_stop).isShown());

        // Then the function screen with a cleaned amount of zero.
        AppHost.runUntil(() -> activity.getFunctionFragment() != null && activity.getFunctionFragment().isResumed(), 10_000);
        View header = activity.getFunctionFragment().getView();
        // Nothing was found, so the cleaned amount is zero bytes.
        assertEquals("0B", text(header, R.id.main_page_title));
        assertEquals(activity.getString(R.string.clean_finished), text(header, R.id.main_page_tip));

        // Back first restores the normal header, then leaves.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(activity.getString(R.string.main_title), text(header, R.id.main_page_title));
        assertEquals(activity.getString(R.string.app_description), text(header, R.id.main_page_tip));
        // The first back only swaps the header texts; the second, with the normal header showing,
        // finishes the activity.
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
