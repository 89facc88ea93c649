/*
 * Video-event listener for a native express ad that only writes some events to the log under the
 * "FunctionActivity" tag and changes no state on the held activity.
 */
package app.core;

import android.util.Log;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.sylatec.FunctionActivity;

public class NativeVideoListener implements NativeExpressMediaListener {
	/**
	 * Not read by any of the callbacks in this class.
	 */
	public final FunctionActivity activity;

	public NativeVideoListener(FunctionActivity activity) {
		this.activity = activity;
	}

    /**
     * The init, start, pause and complete events are ignored; only loading, ready, error and page
     * open/close reach the log.
     */
    @Override
    public void onVideoInit(NativeExpressADView ad) {
    }

    @Override
    public void onVideoLoading(NativeExpressADView ad) {
        Log.i("FunctionActivity", "onVideoLoading");
    }

    @Override
    public void onVideoReady(NativeExpressADView ad, long duration) {
        Log.i("FunctionActivity", "onVideoReady");
    }

    @Override
    public void onVideoStart(NativeExpressADView ad) {
    }

    @Override
    public void onVideoPause(NativeExpressADView ad) {
    }

    @Override
    public void onVideoComplete(NativeExpressADView ad) {
    }

    @Override
    public void onVideoError(NativeExpressADView ad, AdError error) {
        Log.i("FunctionActivity", "onVideoError");
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView ad) {
        Log.i("FunctionActivity", "onVideoPageOpen");
    }

    @Override
    public void onVideoPageClose(NativeExpressADView ad) {
        Log.i("FunctionActivity", "onVideoPageClose");
    }
}
