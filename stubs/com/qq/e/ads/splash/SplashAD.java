// Stand-in for the GDT ad SDK's SplashAD: nothing is fetched; the constructor shows one blank view
// in the container and, on the main thread, reports present, exposure, then dismissed.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class SplashAD {

    public SplashAD(final Activity activity, final ViewGroup container, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay, Map<String, String> requestParam) {
        // The fetchDelay argument is ignored and onADTick is never called, where GDT's SplashAD
        // counts the ad down through onADTick and gives up waiting after fetchDelay.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                container.addView(new View(activity), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                listener.onADDismissed();
            }
        });
    }

    /**
     * The blank ad carries no extra information.
     */
    public Map<String, String> getExt() {
        return null;
    }
}
