/*
 * Reads a channel string from the app's own manifest meta-data through the package manager, and
 * returns null instead of throwing when the meta-data or the package lookup is missing.
 */
package app.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelIdProvider {

    /**
     * The UMENG_CHANNEL meta-data of the manifest's application element, or null when it is
     * missing.
     */
    public static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application element declares no meta-data entries.
            if (info.metaData == null) {
                return null;
            }
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
