/*
 * Ties the scan fragment to the bound clean service. On connection, it stores the service taken
 * from the local binder. If permission is granted, it also starts a scan of the fragment's type
 * and resets the unit, the removed size, and the scanning, cleaning and check-state values. On
 * disconnection, the stored service is set to null.
 */
package app.clean.listener;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.sylatec.R;
import com.sylatec.StorageCleanService;
import com.sylatec.fragment.ScanFragment;

public class ScanServiceConnection implements ServiceConnection {
    public final ScanFragment fragment;

    public ScanServiceConnection(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only works for a LocalBinder from StorageCleanService.
        StorageCleanService.LocalBinder binder = (StorageCleanService.LocalBinder) service;
        ScanFragment.setCleanService(fragment, binder.getService());
        Log.i("ScanFragment", "onServiceConnected permissionGranted = " + ScanFragment.isPermissionGranted(fragment));
        if (ScanFragment.isPermissionGranted(fragment)) {
            // The scan starts before the state reset that follows, and the fragment itself is
            // passed to startScan.
            ScanFragment.getCleanService(fragment).startScan(fragment.getScanType(), fragment);
            ScanFragment.setUnit(fragment, fragment.getString(R.string.ge));
            ScanFragment.setRemovedSize(fragment, 0L);
            ScanFragment.setScanning(fragment, true);
            ScanFragment.setCleaning(fragment, false);
            ScanFragment.setCheckState(fragment, 0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("ScanFragment", "onServiceDisconnected");
        // After this, getCleanService returns null until the service connects again.
        ScanFragment.setCleanService(fragment, null);
    }
}
