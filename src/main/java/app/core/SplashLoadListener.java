/*
 * Handles the splash ad load result for SplashActivity. Error and timeout mark the ad as presented
 * and leave through goToFunction, error also reporting failure; success cancels pending jumps,
 * shows the ad view and hands later events to SplashAdInteraction.
 */
package app.core;

import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sylatec.SplashActivity;

import app.util.AppUtils;

public class SplashLoadListener implements TTAdNative.SplashAdListener {
    public final SplashActivity activity;

    public SplashLoadListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    @MainThread
    public void onError(int code, String message) {
        Log.d("SplashActivity", "onError = " + message);
        SplashActivity.setAdPresented(activity, true);
        AppUtils.reportSplashFailure(activity, 2);
        activity.goToFunction();
    }

    @Override
    @MainThread
    public void onSplashAdLoad(TTSplashAd ad) {
        Log.d("SplashActivity", "开屏广告请求成功");
        SplashActivity.setAdPresented(activity, true);
        // A null token clears every queued callback and message on the jump handler, so a pending
        // jump cannot close the splash while the ad is on screen.
        SplashActivity.getJumpHandler(activity).removeCallbacksAndMessages(null);
        if (ad != null) {
            View splashView = ad.getSplashView();
            // Clearing the container first leaves the ad as its only child.
            SplashActivity.getSplashContainer(activity).removeAllViews();
            SplashActivity.getSplashContainer(activity).addView(splashView);
            ad.setSplashInteractionListener(new SplashAdInteraction(this));
        }
    }

    @Override
    @MainThread
    public void onTimeout() {
        Log.d("SplashActivity", "onTimeout");
        SplashActivity.setAdPresented(activity, true);
        activity.goToFunction();
    }
}
