/*
 * Dialog button handler that opens the system wireless settings screen from the FunctionActivity.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.sylatec.FunctionActivity;

public class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
	public final FunctionActivity activity;

	public WirelessSettingsClickListener(FunctionActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        // Started without a result request, so the activity gets no callback when the user comes
        // back.
        activity.startActivity(intent);
    }
}
