/*
 * Drives the stepped countdown shown while cleaning. Each run advances the step index. Below the
 * total step count, it shows the remaining count or size and reposts the progress runnable after
 * 100 ms. When the index reaches the total, it clears the cleaning flag, shows zero, reports
 * success with the selected count or checked size, and shows the done view.
 */
package app.clean.listener;

import com.sylatec.fragment.ScanFragment;

public class ScanProgressRunnable implements Runnable {
    public final ScanFragment fragment;

    public ScanProgressRunnable(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ScanFragment.nextStepIndex(fragment);
        // Only exact equality ends the loop; an index past the total matches neither branch, so
        // nothing is shown or reposted.
        if (ScanFragment.getStepIndex(fragment) == ScanFragment.getTotalSteps(fragment)) {
            ScanFragment.setCleaning(fragment, false);
            // scan types 1 and 2 count items instead of sizes
            if (fragment.getScanType() == 1
                    || fragment.getScanType() == 2) {
                fragment.showCount(0);
                fragment.notifyActivityResult(true, ScanFragment.getSelectedCount(fragment));
            } else {
                fragment.showSize(0L);
                fragment.notifyActivityResult(true, ScanFragment.getCheckedSize(fragment));
            }
            fragment.showCleanDone();
        } else if (ScanFragment.getStepIndex(fragment) < ScanFragment.getTotalSteps(fragment)) {
            if (fragment.getScanType() == 1
                    || fragment.getScanType() == 2) {
                // Remaining count is selected count minus countStep times step; e.g. 10 - 2.5 * 3
                // = 2.5, shown as 2, and a negative result shows 0.
                float toDelete = ScanFragment.getSelectedCount(fragment)
                        - (ScanFragment.getCountStep(fragment) * ScanFragment.getStepIndex(fragment));
                if (toDelete < 0) {
                    fragment.showCount(0);
                } else {
                    fragment.showCount((int) toDelete);
                }
            } else {
                // Remaining size is checked size minus stepSize times step; e.g. 1000 - 250 * 2
                // shows 500.
                fragment.showSize(ScanFragment.getCheckedSize(fragment)
                        - (ScanFragment.getStepSize(fragment) * ScanFragment.getStepIndex(fragment)));
            }
            // Reposts the runnable stored in the fragment, which continues the loop one step per
            // 100 ms.
            ScanFragment.getHandler(fragment).postDelayed(ScanFragment.getProgressRunnable(fragment), 100L);
        }
    }
}
