/*
 * Checks the native express ad row in the function list: the row the start's scan loads, its
 * reward button, and the three ways the row leaves. The three ways are a finished reward video,
 * the SDK's close report and its render-failure report. Each test reaches the list through
 * AppHost.startToFunctionList and finds the row with adRow. It then polls until the gdt_container
 * view is gone and checks what the activity kept: the saved reward time and its express ad view.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** The native express ad in the function list and the reward video behind its button. */
@RunWith(RobolectricTestRunner.class)
public class ListAdTest {

    private static View list(FunctionActivity activity) {
        return activity.findViewById(R.id.function_list);
    }

    /** The start's online scan loads the ad; back on the list it fills the inspire row. */
    private static View adRow(FunctionActivity activity) {
        // findViewById searches the whole list, so a null result here means no ad row is bound;
        // the tests below wait for exactly that.
        ViewGroup container = list(activity).findViewById(R.id.gdt_container);
        assertNotNull(container);
        assertTrue(container.getChildAt(0) instanceof NativeExpressADView);
        return container;
    }

    @Test
    public void rewardVideoFromTheAdRowSavesTheRewardTimeAndDropsTheRow() throws Exception {
        FunctionActivity activity = AppHost.startToFunctionList();
        // The reward button sits in the container's parent row, beside the ad container.
        View button = ((View) adRow(activity).getParent()).findViewById(R.id.inspire_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(AppHost.texts(list(activity)).contains(activity.getString(R.string.inspire_button_tx)));
        // Every row spans the list, the ad row too.
        ViewGroup rows = (ViewGroup) list(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(rows.getWidth(), rows.getChildAt(i).getWidth());
        }

        // Taken before the click, so a saved reward time at or after it proves this click's video
        // recorded the reward.
        long before = System.currentTimeMillis();
        button.performClick();
        AppHost.runUntil(() -> list(activity).findViewById(R.id.gdt_container) == null, 5_000);
        assertTrue(AppUtils.getLastInspireTime(activity) >= before);
        assertTrue(AppHost.texts(list(activity)).contains(activity.getString(R.string.function_wechat_clean)));

        // With no card order saved, every function has its card.
        FunctionAdapter adapter = (FunctionAdapter) ((RecyclerView) list(activity)).getAdapter();
        Set<Integer> types = new TreeSet<>();
        // Position 0 is skipped as the header. The types at positions 1 onward must form exactly
        // the set 0 to 9.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemTypeAt(i));
        }
        assertEquals(new TreeSet<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)), types);
    }

    @Test
    public void closedAdDropsTheRowAndIsNotKept() throws Exception {
        FunctionActivity activity = AppHost.startToFunctionList();
        NativeExpressADView ad = (NativeExpressADView) ((ViewGroup) adRow(activity)).getChildAt(0);
        activity.onADClosed(ad); // the SDK's report when the user closes the ad
        AppHost.runUntil(() -> list(activity).findViewById(R.id.gdt_container) == null, 5_000);
        // Closing also clears the activity's reference to the ad view, not only its row.
        assertNull(activity.getExpressAdView());
    }

    @Test
    public void failedRenderDropsTheAdRow() throws Exception {
        FunctionActivity activity = AppHost.startToFunctionList();
        NativeExpressADView ad = (NativeExpressADView) ((ViewGroup) adRow(activity)).getChildAt(0);
        activity.onRenderFail(ad); // the SDK's report; the stand-in always renders
        AppHost.runUntil(() -> list(activity).findViewById(R.id.gdt_container) == null, 5_000);
        // A failed render earns no reward, so the reward time stays 0.
        assertEquals(0L, AppUtils.getLastInspireTime(activity));
    }
}
