/*
 * Dialog button listener bound to one FunctionActivity: any button it is attached to, whatever its
 * which value, sends the user to this app's page in system settings.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sylatec.FunctionActivity;

public class PermissionClickListener implements DialogInterface.OnClickListener {
	public final FunctionActivity activity;

	public PermissionClickListener(FunctionActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens this app's details page in system settings, where the denied permission can be
        // granted by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme names the app whose details page opens, and the name comes from the
        // activity's own package.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
