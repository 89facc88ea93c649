/*
 * Ad interaction callbacks for a splash ad, created by SplashLoadListener once the ad view is in
 * the container; it reaches the SplashActivity through that listener and logs each event under the
 * same tag.
 */
package app.core;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sylatec.SplashActivity;

import app.util.AppUtils;

/**
 * Skip and time-over both leave through goToFunction. Click and show only report, with the
 * same code 2 that the load listener uses.
 */
public class SplashAdInteraction implements TTSplashAd.AdInteractionListener {
    /**
     * Kept only to reach its activity field; no method of the listener itself is called.
     */
    public final SplashLoadListener splashListener;

    public SplashAdInteraction(SplashLoadListener splashLoadListener) {
        splashListener = splashLoadListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.d("SplashActivity", "onAdClicked");
        // The view and type arguments are not used; only the activity and the code are reported.
        AppUtils.reportSplashClick(splashListener.activity, 2);
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.d("SplashActivity", "onAdShow");
        AppUtils.reportSplashShow(splashListener.activity, 2);
    }

    @Override
    public void onAdSkip() {
        Log.d("SplashActivity", "onAdSkip");
        splashListener.activity.goToFunction();
    }

    @Override
    public void onAdTimeOver() {
        Log.d("SplashActivity", "onAdTimeOver");
        splashListener.activity.goToFunction();
    }
}
