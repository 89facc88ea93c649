package aidl.pm.stats;

import android.content.pm.PackageStats;
import android.os.Binder;

/**
 * Callback for PackageManager.getPackageSizeInfo, in the shape of the platform's package stats
 * observer: one call with the sizes of the package.
 */
public interface SizeObserver {

    void onStatsReceived(PackageStats packageStats, boolean succeeded);

    abstract class Stub extends Binder implements SizeObserver {
    }
}
