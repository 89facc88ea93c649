/*
 * Runnable that, when run, sends a scan-start analytics event tagged with the fragment's scan type
 * and then calls that fragment's finishActivity; the fragment is fixed at construction.
 */
package app.clean.listener;

import com.sylatec.fragment.ScanFragment;

import app.util.AppUtils;

public class CleanFinishRunnable implements Runnable{
    public final ScanFragment fragment;

    public CleanFinishRunnable(ScanFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Records the scan start for the current scan type first, then asks the fragment to finish.
        AppUtils.recordScanStart(fragment.getContext(), fragment.getScanType());
        fragment.finishActivity();
    }
}
