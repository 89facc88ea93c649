/*
 * Orders app scan entries by total size, largest first, where each total is the sum of the
 * cleaned, junk and residual sizes.
 */
package app.clean.listener;

import com.sylatec.fragment.ScanFragment;

import java.util.Comparator;

import app.scan.model.AppScanGroup;

public class ChildSizeComparator implements Comparator<AppScanGroup> {
    public final ScanFragment fragment;

    public ChildSizeComparator(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(AppScanGroup lhs, AppScanGroup rhs) {
        long totalSizeLeft = lhs.getCleanedSize()
                + lhs.getJunkSize()
                + lhs.getResidualSize();
        long totalSizeRight = rhs.getCleanedSize()
                + rhs.getJunkSize()
                + rhs.getResidualSize();
        // Explicit comparisons keep the result within int range for long totals; e.g. totals 500
        // and 200 give -1, so 500 sorts ahead.
        if (totalSizeLeft > totalSizeRight) {
            return -1;
        } else if (totalSizeLeft < totalSizeRight) {
            return 1;
        }
        return 0;
    }
}
