/*
 * Chains count-up animations in the scan fragment until the shown size catches up with the scanned
 * total. When an animation ends, its listeners are removed. If more has been scanned than the last
 * animated value, a new animation starts toward the current total. Otherwise the animating flag is
 * cleared and, if the scan has finished, the results are passed to onScanFinished.
 */
package app.clean.listener;

import android.animation.Animator;

import com.sylatec.fragment.ScanFragment;

public class ScanAnimatorListener implements Animator.AnimatorListener {


    public final ScanFragment fragment;

    public ScanAnimatorListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ScanFragment.getCountAnimator(fragment).removeAllListeners();
        ScanFragment.getCountAnimator(fragment).removeAllUpdateListeners();
        if (ScanFragment.getPreviousSize(fragment) < ScanFragment.getScannedSize(fragment)) {
            fragment.startSizeAnimation(ScanFragment.getScannedSize(fragment));
        } else {
            ScanFragment.setAnimating(fragment, false);
            // Results are delivered only once the count has stopped and the scan is done, so the
            // finish step waits for the animation.
            if (ScanFragment.isScanFinished(fragment)) {
                fragment.onScanFinished(ScanFragment.getScanResults(fragment));
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
