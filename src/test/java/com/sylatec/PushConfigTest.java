/*
 * Checks that a custom push message carrying JSON configs is stored and shapes the next start.
 * Delivering the message through the push library's handler saves the empty-file and empty-folder
 * ad configs to the app's prefs. The later launch then shows a splash without a permission request
 * and without skip text, and orders the function cards as pushed. It also hides the list's reward
 * button because the list ad's percent is 0.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** A custom push message saves the configs that the next start reads. */
@RunWith(RobolectricTestRunner.class)
public class PushConfigTest {

    @Test
    public void pushedConfigChangesTheNextStart() throws Exception {
        AppHost.storageRoot();
        AppHost.service();
        UMessage message = new UMessage();
        // Card order [7,1], a splash entry at percent 100, the list inspire ad at percent 0, and
        // both empty-file and empty-folder inspire ads at 100.
        message.custom = "{\"cardsort\":\"[7,1]\","
                + "\"splashad\":[{\"type\":2,\"appid\":\"csj\",\"adid\":\"splash\",\"percent\":100}],"
                + "\"list_inspire_ad\":{\"type\":2,\"appid\":\"csj\",\"adid\":\"list\",\"percent\":0},"
                + "\"empty_file_inspire_ad\":{\"type\":2,\"appid\":\"csj\",\"adid\":\"file\",\"percent\":100},"
                + "\"empty_folder_inspire_ad\":{\"type\":2,\"appid\":\"csj\",\"adid\":\"folder\",\"percent\":100}}";
        // Delivered straight to the push library's message handler, as an arriving custom message
        // would be.
        PushAgent.getInstance(AppHost.app()).getMessageHandler().dealWithCustomMessage(AppHost.app(), message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file", new JSONObject(AppUtils.getPrefs(AppHost.app()).getString("empty_file_inspire_ad", "{}")).getString("adid"));
        assertEquals("folder", new JSONObject(AppUtils.getPrefs(AppHost.app()).getString("empty_folder_inspire_ad", "{}")).getString("adid"));

        // The CSJ splash: no permission request, no skip text; its time-over opens the function screen.
        Activity splash = AppHost.launch().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(View.GONE, splash.findViewById(R.id.skip_view).getVisibility());
        // The splash finishes itself when its time runs out; the wait is capped at 5 s.
        AppHost.runUntil(splash::isFinishing, 5_000);
        AppHost.grantAll();
        FunctionActivity activity = AppHost.follow(FunctionActivity.class).get();
        AppHost.runUntil(() -> activity.getFunctionFragment() != null && activity.getFunctionFragment().isResumed(), 30_000);

        // Cards in the pushed order; the list ad's zero weight hides the reward button.
        String texts = AppHost.texts(activity.findViewById(R.id.function_list));
        // The trailing newline stops a title from matching the start of a longer text in the
        // collected list text.
        int large = texts.indexOf(activity.getString(R.string.function_large_file_title) + "\n");
        int empty = texts.indexOf(activity.getString(R.string.function_empty_file_title) + "\n");
        // Large files (type 7) must come before empty files (type 1), as pushed.
        assertTrue(texts, large >= 0 && empty > large);
        assertFalse(texts, texts.contains(activity.getString(R.string.function_wechat_clean)));
        assertFalse(texts, texts.contains(activity.getString(R.string.inspire_button_tx)));
    }
}
