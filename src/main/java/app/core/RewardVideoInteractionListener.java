/*
 * Interaction listener that RewardVideoLoadListener attaches to each loaded reward video. It logs
 * playback events and reaches the activity and the load-time mode through its parent.
 * onRewardVerify records on the activity whether the reward was granted. onAdClose runs the
 * follow-up for the mode: in reward mode it removes the inspire item, stores the reward time and
 * discards the express ad view, and otherwise it starts cleaning on the scan fragment.
 */
package app.core;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sylatec.FunctionActivity;
import com.sylatec.fragment.FunctionFragment;
import com.sylatec.fragment.ScanFragment;

import app.util.AppUtils;

public class RewardVideoInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
	public final RewardVideoLoadListener parent;

	public RewardVideoInteractionListener(RewardVideoLoadListener parent) {
		this.parent = parent;
	}

    @Override
    public void onAdShow() {
        Log.v("FunctionActivity", "rewardVideoAd show");
    }

    @Override
    public void onAdVideoBarClick() {
        Log.v("FunctionActivity", "rewardVideoAd bar click");
    }

    @Override
    public void onAdClose() {
        Log.v("FunctionActivity", "rewardVideoAd close");
        if (parent.rewardMode) {
            FunctionFragment functionFragment = FunctionActivity.getFunctionFragment(parent.activity);
            // Either fragment may be absent when the video closes, so each lookup is null-checked
            // before use.
            if (functionFragment != null) {
                functionFragment.removeInspireItem();
            }
            // The time is stored on close regardless of what onRewardVerify reported, because this
            // branch never reads the earned flag.
            AppUtils.saveRewardTime(parent.activity, System.currentTimeMillis());
            // The view is destroyed first and then cleared, so the activity keeps no reference to
            // a destroyed view.
            if (FunctionActivity.getExpressAdView(parent.activity) != null) {
                FunctionActivity.getExpressAdView(parent.activity).destroy();
                FunctionActivity.setExpressAdView(parent.activity, null);
            }
        } else {
            ScanFragment scanFragment = FunctionActivity.getScanFragment(parent.activity);
            if (scanFragment != null) {
                scanFragment.startClean();
            }
        }
    }

    @Override
    public void onVideoComplete() {
        Log.v("FunctionActivity", "rewardVideoAd complete");
    }

    @Override
    public void onVideoError() {
        Log.v("FunctionActivity", "rewardVideoAd error");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        Log.v("FunctionActivity", "verify:" + rewardVerify);
        FunctionActivity.setRewardEarned(parent.activity, rewardVerify);
    }
}
