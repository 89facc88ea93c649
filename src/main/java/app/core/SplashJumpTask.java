/*
 * Runnable for leaving the splash screen: it opens FunctionActivity only when the activity's
 * need-demo-list flag is set, then finishes the splash in either case.
 */
package app.core;

import android.content.Intent;

import com.sylatec.FunctionActivity;
import com.sylatec.SplashActivity;

public class SplashJumpTask implements Runnable {
    public final SplashActivity activity;

    public SplashJumpTask(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void run() {
        if (SplashActivity.getNeedDemoList(activity)) {
            activity.startActivity(new Intent(activity, FunctionActivity.class));
        }
        activity.finish();
    }
}
