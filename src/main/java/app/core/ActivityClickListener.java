/*
 * Click listener that asks the held FunctionActivity to show its reward video each time the bound
 * view is tapped.
 */
package app.core;

import android.view.View;

import com.sylatec.FunctionActivity;

public class ActivityClickListener implements View.OnClickListener {
	public final FunctionActivity activity;

	public ActivityClickListener(FunctionActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View view) {
        activity.showRewardVideo();
    }
}
