/*
 * Drives SplashActivity through its launch paths: permission grant then the ad and the function
 * screen, permission denial, a "no ad" answer with two error codes, and an ad request that never
 * answers. Two shadow classes replace ad SDK entry points per test through @Config; NoSplashAd
 * reads its error from a static field that the test must set before launching. started skips the
 * permission-dialog intents the shadow records, so tests see only the app's own navigation.
 * saveGdtConfig and loadedWithConfiguredIds pair up: the first stores a type 1 config, the second
 * finds its ids in the activity's log.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import app.util.AppUtils;

/** The splash, from the launcher to the function screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** The GDT SDK answering "no ad" with the code in {@link #code}. */
    @Implements(SplashAD.class)
    public static class NoSplashAd {
        /**
         * Static because Robolectric creates the shadow instances itself; the test sets it before
         * each launch.
         */
        static int code;

        @Implementation
        protected void __constructor__(Activity activity, ViewGroup container, View skip, String appId, String posId,
                                       SplashADListener listener, int fetchDelay, Map<String, String> extra) {
            // Posting to the main looper delivers onNoAD on a later looper turn, after the
            // constructor has returned, not from inside it.
            new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(code, "no ad")));
        }
    }

    /** The CSJ SDK never answering a splash request. */
    @Implements(TTAdNative.class)
    public static class SilentCsj {
        /**
         * The listener is never called, so only the activity's own timeout can move the splash on.
         */
        @Implementation
        protected void loadSplashAd(AdSlot adSlot, TTAdNative.SplashAdListener listener, int timeout) {
        }
    }

    /** The activity the app last asked to start, past the system's permission dialog. */
    private static Intent started() {
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        // Requesting permissions shows up as a started intent with this action; those are skipped,
        // and null comes back once no other intent is queued.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(AppHost.app()).getNextStartedActivity();
        }
        return next;
    }

    /** Saves a type 1 splash config; the GDT ad is then loaded with its ids, as the app logs them. */
    private static void saveGdtConfig() {
        AppUtils.saveSplashAd(AppHost.app(), "[{\"type\":1,\"appid\":\"gdt-app\",\"adid\":\"gdt-pos\",\"percent\":1}]");
    }

    private static boolean loadedWithConfiguredIds() {
        return ShadowLog.getLogsForTag("SplashActivity").stream()
                .anyMatch(item -> "appId = gdt-app posId = gdt-pos".equals(item.msg));
    }

    private static void assertOpensFunctions(Activity splash) {
        assertTrue(splash.isFinishing());
        // Also consumes that intent, so a later started() call sees only what comes after it.
        assertEquals(FunctionActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void grantedPermissionsShowTheAdThenTheFunctionScreen_backAndHomeSwallowed() throws Exception {
        AppHost.storageRoot();
        AppHost.service();
        saveGdtConfig();
        SplashActivity splash = (SplashActivity) AppHost.launch().get();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));

        // Each key down must be reported as handled; the up event completes the pair. Afterwards
        // the splash is still open and has started nothing.
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME}) {
            assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertFalse(splash.isFinishing());
        assertNull(started());

        AppHost.grantAll();
        // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested
        // permission is reported granted.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        AppHost.runUntil(splash::isFinishing, 5_000);
        assertTrue(loadedWithConfiguredIds());
        // The ad load leaves exactly one child in the splash container.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        // Follows the started FunctionActivity and waits up to 30 s until its function fragment is
        // resumed.
        FunctionActivity functions = AppHost.follow(FunctionActivity.class).get();
        AppHost.runUntil(() -> functions.getFunctionFragment() != null && functions.getFunctionFragment().isResumed(), 30_000);
    }

    @Test
    public void deniedPermissionShowsToastOpensAppSettingsAndCloses() throws Exception {
        Activity splash = AppHost.launch().get();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        results[results.length - 1] = -1; // PERMISSION_DENIED
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        // The analytics SDK shows toasts of its own, so the app's is looked for among all shown.
        assertTrue(ShadowToast.showedToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。"));
        // One denied permission is enough to send the user to this package's details settings page
        // and close the splash.
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + AppHost.app().getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
        assertNull(started());
    }

    @Test
    @Config(shadows = NoSplashAd.class)
    public void noAdWaitsOutTwoSecondsThenOpensFunctions_error2001OnlyCloses() throws Exception {
        AppHost.grantAll();
        // With 5004 the splash waits and then opens the function screen; with 2001, tested below,
        // it only closes.
        NoSplashAd.code = 5004;
        saveGdtConfig();
        Activity splash = AppHost.launch().get();
        // The SplashAD constructor is still reached with the configured ids, even though its
        // shadow answers "no ad".
        assertTrue(loadedWithConfiguredIds());
        assertFalse(splash.isFinishing());
        assertNull(started());
        // idleFor advances the looper's clock by 2000 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000));
        assertOpensFunctions(splash);

        NoSplashAd.code = 2001;
        // A second launch in the same test, now with code 2001: it finishes at once and starts no
        // activity.
        Activity closed = AppHost.launch().get();
        assertTrue(closed.isFinishing());
        assertNull(started());
    }

    @Test
    @Config(shadows = SilentCsj.class)
    public void csjSplashOpensFunctionsAfterTwoSecondsWhenTheAdNeverShows() throws Exception {
        AppUtils.saveSplashAd(AppHost.app(), "[{\"type\":2,\"appid\":\"a\",\"adid\":\"csj\",\"percent\":1}]");
        Activity splash = AppHost.launch().get();
        assertEquals(View.GONE, splash.findViewById(R.id.skip_view).getVisibility());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // At 1900 ms the splash is still open; 200 ms more brings the clock to 2100 ms, past the 2
        // s mark, when it opens the function screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpensFunctions(splash);
    }
}
