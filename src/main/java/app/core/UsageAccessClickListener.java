/*
 * Dialog button handler that opens the system usage-access settings screen for a result on the
 * FunctionActivity.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.sylatec.FunctionActivity;

public class UsageAccessClickListener implements DialogInterface.OnClickListener {
	public final FunctionActivity activity;

	public UsageAccessClickListener(FunctionActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // The activity's result callback receives request code 1 when the user returns from
        // settings.
        activity.startActivityForResult(intent, 1);
    }
}
