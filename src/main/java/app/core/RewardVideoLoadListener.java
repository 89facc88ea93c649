/*
 * Load callback for reward videos. On success it stores the ad on the FunctionActivity and
 * attaches the interaction and download listeners, passing itself so that those listeners can read
 * the activity and rewardMode.
 */
package app.core;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sylatec.FunctionActivity;

public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
	public final FunctionActivity activity;
	/**
	 * Selects the branch that RewardVideoInteractionListener.onAdClose takes when the video
	 * closes.
	 */
	public final boolean rewardMode;

	public RewardVideoLoadListener(FunctionActivity activity, boolean rewardMode) {
		this.activity = activity;
		this.rewardMode = rewardMode;
	}

    @Override
    public void onError(int code, String message) {
        Log.d("FunctionActivity", message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.v("FunctionActivity", "rewardVideoAd loaded");
        FunctionActivity.setRewardVideoAd(activity, ad);
		// Reads the ad back from the activity, so the store on the line above has to come first.
		FunctionActivity.getRewardVideoAd(activity).setRewardAdInteractionListener(new RewardVideoInteractionListener(this));
        FunctionActivity.getRewardVideoAd(activity).setDownloadListener(new AppDownloadListener(this));
    }

    @Override
    public void onRewardVideoCached() {
        Log.v("FunctionActivity", "rewardVideoAd video cached");
    }
}
